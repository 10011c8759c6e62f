/*
 * A FrameLayout that stacks a button and a progress spinner so one control can show a loading
 * state. prepare builds both children from the same attributes and hides the spinner. setText
 * stores the label so that hideProgress can restore it after showProgress blanks the button. While
 * loading, the button stays in place with an empty label, the spinner shows on top of it, and the
 * container stops being clickable.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.view.isVisible
import com.elberex.core.dp

class ElberexSpinnerButtonView : FrameLayout {
    private var button: ElberexButtonView? = null
    private var progress: ProgressBar? = null
    private var text: String = ""

    constructor(context: Context) : super(context) {
        prepare()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        prepare(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        prepare(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        prepare(attrs)
    }

    private fun prepare(attrs: AttributeSet? = null) {
        // Both children are built from the same XML attribute set, so attributes given to this
        // view reach the button and the spinner alike.
        button = ElberexButtonView(context, attrs)
        progress = ProgressBar(context, attrs)

        // Each child takes its drawable state, such as pressed or enabled, from this container
        // rather than tracking its own.
        button?.isDuplicateParentStateEnabled = true
        progress?.isDuplicateParentStateEnabled = true

        addView(button)
        // The spinner is added second, so the FrameLayout draws it above the button.
        addView(progress)

        progress?.isVisible = false

        val padding = dp(4f)
        progress?.setPadding(padding, padding, padding, padding)
    }

    fun setText(value: String) {
        // The label is kept here as well because showProgress clears the button's text, and
        // hideProgress reads it back from this field.
        text = value
        button?.text = value
    }

    fun showProgress() {
        isClickable = false
        button?.text = ""
        progress?.isVisible = true
    }

    fun hideProgress() {
        isClickable = true
        button?.text = text
        progress?.isVisible = false
    }

    /**
     * Making the view visible always resets it to the button shown and the spinner hidden; the
     * label and the clickable flag are left as they are.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == VISIBLE) {
            button?.isVisible = true
            progress?.isVisible = false
        }
    }
}
