/*
 * A navigation bar for certification questions: a status line with back, continue and finish
 * buttons inflated from a layout. Each button is wrapped in Button, which keeps requested changes
 * in fields and writes them to the TextView in one posted runnable, so a chain such as
 * text(...).show().active() updates the view once. setStatus and setScores both redraw the status
 * text, background and text colour through invalidateStatus. Score suffixes are shown only for
 * Correct and Wrong. The None case reads finishButton.isShown, which reflects the Button's pending
 * visible flag, not the view's current state.
 */
package com.elberex.certification.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.elberex.certification.R

class CheckLayout : FrameLayout {

    private var correctStringRes = R.string.common_interrups_result_correct_button
    private var wrongStringRes = R.string.common_inter_result_not_correct_button
    private var answeredStringRes = R.string.common_test_answer_given_text
    private var notAnsweredRes = R.string.common_no_answ_result_hint_text

    private var correctColorRes = R.color.correct
    private var wrongColorRes = R.color.wrong
    private var answeredColorRes = R.color.background

    /**
     * noneStatusTextColor is also used as a background resource, for NotAnswered and for None when
     * the finish button is hidden.
     */
    private var checkedStatusTextColor = R.color.headline_text_light
    private var noneStatusTextColor = R.color.background
    private var statusTextColor = R.color.headline_text
    private var answeredStatusTextColor = R.color.secondary

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    // Collects changes and applies them to the view on the next post
    class Button(val view: TextView) {
        // True while field changes have not yet been written to the view; apply clears it and
        // invalidate checks it.
        private var isDraft = true
        private val updateRunnable = Runnable {
            apply()
        }

        // Removing the pending runnable before reposting collapses several edits made in one pass
        // into a single apply call on the view's thread.
        private fun edit(block: Button.() -> Unit): Button {
            isDraft = true
            view.removeCallbacks(updateRunnable)
            block()
            view.post(updateRunnable)
            return this
        }

        fun inactive(): Button = edit { active = false }
        fun active(): Button = edit { active = true }
        fun text(text: String): Button = edit { this.text = text }
        fun show(): Button = edit { visible = true }
        fun hide(): Button = edit { visible = false }
        fun style(@StyleRes styleRes: Int): Button = edit { this.styleRes = styleRes }
        fun onClick(listener: View.OnClickListener): Button = edit { this.listener = listener }

        // Defaults are disabled, empty text, visible, no style and no listener, so a first chain
        // that only calls text() also leaves the button disabled.
        var active: Boolean = false
        var text: String = ""
        var visible: Boolean = true
        var styleRes: Int = 0
        var listener: View.OnClickListener? = null

        // Can also be called directly to write the fields at once; it does not cancel a runnable
        // that is already posted, so that runnable later writes the same values again.
        fun apply() {
            view.run {
                isEnabled = active
                setText(this@Button.text)
                visibility = if (visible) View.VISIBLE else View.GONE
                // Zero means keep the current appearance; otherwise the style is applied after the
                // text is set.
                if (styleRes != 0) {
                    TextViewCompat.setTextAppearance(view, styleRes)
                }
                setOnClickListener(listener)
            }
            isDraft = false
        }

        // Reposts the update only while edits are still pending, and removes any queued copy first
        // so it runs once.
        fun invalidate() {
            if (isDraft) {
                view.removeCallbacks(updateRunnable)
                view.post(updateRunnable)
            }
        }

        // Reports the requested visibility even before apply has run, unlike View.isShown.
        val isShown: Boolean
            get() = visible
    }

    /**
     * Initializers run in declaration order, so this inflation must stay above the findViewById
     * properties below, which need the inflated children.
     */
    init {
        inflate(context, R.layout.layout_certification_check_navigation, this)
    }

    private val statusTextView: TextView = findViewById(R.id.status)

    val nextButton: Button = Button(findViewById(R.id.button_continue))
    val prevButton: Button = Button(findViewById(R.id.button_back))
    val finishButton: Button = Button(findViewById(R.id.button_finish))

    enum class Status {
        None, Answered, Correct, Wrong, NotAnswered
    }

    /**
     * No status is drawn at construction; the view keeps its layout defaults until setStatus or
     * setScores is first called.
     */
    private var status = Status.None
    private var scores: Int? = null

    fun setScores(scores: Int?) {
        this.scores = scores
        invalidateStatus()
    }

    fun setStatus(status: Status) {
        this.status = status
        invalidateStatus()
    }

    private fun invalidateStatus() {
        when (status) {
            Status.Correct -> {
                statusTextView.visibility = View.VISIBLE
                setResultText(statusTextView, correctStringRes, scores)
                setBackgroundResource(correctColorRes)
                statusTextView.setTextColor(ContextCompat.getColor(context, checkedStatusTextColor))
            }

            Status.Wrong -> {
                statusTextView.visibility = View.VISIBLE
                setResultText(statusTextView, wrongStringRes, scores)
                setBackgroundResource(wrongColorRes)
                statusTextView.setTextColor(ContextCompat.getColor(context, checkedStatusTextColor))
            }

            Status.None -> {
                statusTextView.visibility = View.GONE
                // While the finish button is requested visible, None uses the answered background
                // instead of the plain one.
                if (finishButton.isShown) {
                    this.setBackgroundResource(answeredColorRes)
                } else {
                    this.setBackgroundResource(noneStatusTextColor)
                }
                statusTextView.setTextColor(ContextCompat.getColor(context, statusTextColor))
            }

            Status.NotAnswered -> {
                statusTextView.visibility = View.VISIBLE
                // NotAnswered and Answered pass null, so a stored score is never appended in these
                // states.
                setResultText(statusTextView, notAnsweredRes, null)
                setBackgroundResource(noneStatusTextColor)
                statusTextView.setTextColor(ContextCompat.getColor(context, statusTextColor))
            }

            Status.Answered -> {
                statusTextView.visibility = View.VISIBLE
                setResultText(statusTextView, answeredStringRes, null)
                this.setBackgroundResource(answeredColorRes)
                statusTextView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        answeredStatusTextColor
                    )
                )
            }
        }
    }

    private fun setResultText(view: TextView, @StringRes resId: Int, scores: Int?) {
        view.text = if (scores != null) {
            formatScores(context.getString(resId), scores)
        } else {
            context.getString(resId)
        }
    }

    /**
     * For status text T, scores 3 give "T, +3", -2 gives "T, -2" and 0 gives "T, 0", since only
     * positive values get a plus sign.
     */
    private fun formatScores(string: String, scores: Int): String {
        return String.format(
            "%s, %s%d",
            string,
            if (scores > 0) "+" else "",
            scores
        )
    }
}
