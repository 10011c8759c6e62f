/*
 * A framed label with four states: not answered, correct, wrong and custom text. It shows a state
 * by setting the view's activated, selected and enabled flags, which the background drawable can
 * react to, and by swapping the title text. The correct, wrong and not-answered texts come from
 * XML attributes read once in prepare. Every constructor calls prepare, which ends in the
 * not-answered state. setStatus reapplies flags and text on each call, even when the status is
 * unchanged.
 */
package com.elberex.certification.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.StringRes

import com.elberex.certification.R

class StatusView : FrameLayout {
    constructor(context: Context) : super(context) {
        prepare(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        prepare(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        prepare(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        prepare(context, attrs)
    }

    /**
     * Constructor bodies run after these initializers, so the values prepare assigns are not
     * overwritten by these null defaults.
     */
    private var textCustom: String? = null
    var textCorrect: String? = null
        private set
    var textWrong: String? = null
        private set
    private var textNotAnswered: String? = null

    private lateinit var textView: TextView

    /**
     * Starts at -1, which matches no status constant, until prepare sets not answered.
     */
    private var status = -1;

    private fun prepare(
        context: Context,
        attrs: AttributeSet?
    ) {
        setBackgroundResource(R.drawable.sl_certification_drawable_status_background)
        // inflate returns this view, so the lookup searches the freshly inflated children.
        textView = FrameLayout.inflate(context, R.layout.layout_certification_status, this)
            .findViewById(R.id.title)

        context.theme
            .obtainStyledAttributes(
                attrs,
                R.styleable.StatusView,
                0,
                0
            ).apply {

                // The finally block recycles the typed array even if reading fails; a missing
                // attribute leaves its text null.
                try {
                    textCorrect = getString(R.styleable.StatusView_textCorrect)
                    textWrong = getString(R.styleable.StatusView_textWrong)
                    textNotAnswered = getString(R.styleable.StatusView_textNotAnswered)
                } finally {
                    recycle()
                }
            }
        clearStatus()
    }

    fun setStatus(
        correct: Boolean
    ) {
        setStatus(if (correct) STATUS_CORRECT else STATUS_WRONG)
    }

    /**
     * Shows customText with the correct or wrong flags, but the text is not stored, so a later
     * setStatus call restores textCorrect or textWrong.
     */
    fun setStatus(correct: Boolean, customText: String?) {
        setCustomStatus(if (correct) STATUS_CORRECT else STATUS_WRONG, customText)
    }

    fun clearStatus() {
        setStatus(STATUS_NOT_ANSWERED)
    }

    /**
     * The comparison does not gate the refresh; both refresh calls run every time. An unknown
     * value is stored but leaves the flags and text as they were.
     */
    fun setStatus(status: Int) {
        if (this.status != status) {
            this.status = status
        }
        statusChanged()
        textChanged()
    }

    fun setTextCustom(@StringRes res: Int) {
        setTextCustom(context.getString(res))
    }

    fun setTextCustom(text: String?) {
        this.textCustom = text
        setStatus(STATUS_CUSTOM)
    }

    fun setCustomStatus(status: Int, customText: String?) {
        setStatus(status)
        // Set after setStatus so the caller's text replaces the one the refresh just wrote.
        textView.text = customText
    }

    private fun textChanged() {
        when (status) {
            STATUS_CUSTOM ->
                textView.text = textCustom
            STATUS_CORRECT ->
                textView.text = textCorrect
            STATUS_WRONG ->
                textView.text = textWrong
            STATUS_NOT_ANSWERED ->
                textView.text = textNotAnswered
        }
    }

    private fun statusChanged() {
        when (status) {
            STATUS_CUSTOM -> {
                // Each state sets a distinct flag combination: custom is selected and enabled,
                // correct is activated and selected, wrong is activated only, and not answered is
                // enabled only.
                isActivated = false
                isSelected = true
                isEnabled = true
                textView.text = textCustom
            }
            STATUS_CORRECT -> {
                isActivated = true
                isSelected = true
                isEnabled = false
                textView.text = textCorrect
            }
            STATUS_WRONG -> {
                isActivated = true
                isSelected = false
                isEnabled = false
                textView.text = textWrong
            }
            STATUS_NOT_ANSWERED -> {
                isActivated = false
                isSelected = false
                isEnabled = true
                textView.text = textNotAnswered
            }
        }
    }

    companion object {
        const val STATUS_CUSTOM = 3
        const val STATUS_WRONG = 2
        const val STATUS_CORRECT = 1
        const val STATUS_NOT_ANSWERED = 0
    }
}
