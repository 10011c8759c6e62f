/*
 * Wraps a separate CheckBox and TextView from an inflated layout so that they act as one checkbox
 * control. The text, checked state, change listener and enabled state are passed through to the
 * inner views. Tapping the label toggles the box, just as tapping the box itself does.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.commonresources.R

class ElberexCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Both views are looked up lazily, so they are only resolved once init has inflated the layout
     * into this frame.
     */
    private val checkBoxFrame: CheckBox by lazy { findViewById(R.id.checkboxView) }
    private val checkBoxText: TextView by lazy { findViewById(R.id.checkboxText) }
    fun setText(text: String) {
        checkBoxText.text = text
    }

    fun setOnCheckedChangeListener(listener: (buttonView: CompoundButton?, isChecked: Boolean) -> Unit) {
        checkBoxFrame.setOnCheckedChangeListener { buttonView, isChecked ->
            listener(buttonView, isChecked)
        }
    }

    var isChecked: Boolean
        get() {
            return checkBoxFrame.isChecked
        }
        set(value) {
            checkBoxFrame.isChecked = value
        }

    /**
     * Only the inner views are switched, while the frame's own enabled flag is left unchanged.
     */
    override fun setEnabled(enabled: Boolean) {
        checkBoxFrame.isEnabled = enabled
        checkBoxText.isEnabled = enabled
    }

    init {
        inflate(context, R.layout.view_elberex_checkbox, this)

        // Toggling through isChecked means that a label tap fires any listener set by
        // setOnCheckedChangeListener. While the box is disabled, the tap is ignored.
        checkBoxText.setOnClickListener {
            if (checkBoxFrame.isEnabled) {
                checkBoxFrame.isChecked = !checkBoxFrame.isChecked
            }
        }
    }
}
