/*
 * Combines a RadioButton and a separate TextView inflated from a layout into one frame that
 * behaves as a labelled radio button. Checked state, enabled state, text and the change listener
 * are all forwarded to the inner views, and tapping the label checks the button while it is
 * enabled.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import com.elberex.commonresources.R

class ElberexRadioButton : FrameLayout {
    /**
     * Resolved lazily on first use, which must come after init has inflated the layout into this
     * frame.
     */
    private val radioButtonFrame: RadioButton by lazy { findViewById(R.id.radioButtonFrame) }
    private val radioButtonText: TextView by lazy { findViewById(R.id.radioButtonText) }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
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
        init(attrs)
    }

    fun isChecked(): Boolean {
        return radioButtonFrame.isChecked
    }

    fun setChecked(isChecked: Boolean) {
        radioButtonFrame.isChecked = isChecked
    }

    /**
     * Both children are updated so the label looks disabled as well and its click handler stops
     * checking the button.
     */
    override fun setEnabled(isEnabled: Boolean) {
        radioButtonFrame.isEnabled = isEnabled
        radioButtonText.isEnabled = isEnabled
    }

    private fun init(attrs: AttributeSet? = null) {
        inflate(context, R.layout.view_elberex_radiobutton, this)

        // A label tap only sets checked to true and never unchecks, matching radio button
        // behaviour.
        radioButtonText.setOnClickListener {
            if (radioButtonFrame.isEnabled)
                radioButtonFrame.isChecked = true
        }
    }

    fun setText(text: CharSequence?) {
        radioButtonText.text = text
    }

    fun setOnCheckedChangeListener(listener: (CompoundButton, Boolean) -> Unit) {
        radioButtonFrame.setOnCheckedChangeListener(listener)
    }
}
