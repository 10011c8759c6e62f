/*
 * A checkbox with three states held in state, each shown by its own button drawable. Assigning
 * state redraws at once. A checked-change event moves INDETERMINATE or UNCHECKED to CHECKED and
 * CHECKED to UNCHECKED, so INDETERMINATE returns only by assigning state directly.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import com.elberex.commonresources.R

class CheckBoxThreeStates : AppCompatCheckBox {
    companion object {
        const val INDETERMINATE = -1
        const val UNCHECKED = 0
        const val CHECKED = 1
    }

    /**
     * The custom setter refreshes the drawable on every assignment, including the one made from
     * init.
     */
    var state = INDETERMINATE
        set(value) {
            field = value
            updateCheckBox()
        }

    constructor(context: Context): super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        state = INDETERMINATE
        updateCheckBox()
        // The platform's checked flag is ignored, and the next state is derived from state alone.
        setOnCheckedChangeListener { _, _ ->
            state = when (state) {
                INDETERMINATE -> CHECKED
                UNCHECKED -> CHECKED
                else -> UNCHECKED
            }
            updateCheckBox()
        }
    }

    private fun updateCheckBox() {
        // Any value other than the three constants shows the indeterminate drawable.
        setButtonDrawable(
            when (state) {
                INDETERMINATE -> R.drawable.ic_checkbox_indeterminate_secondary
                CHECKED -> R.drawable.ic_checkbox_cheked_secondary
                UNCHECKED -> R.drawable.ic_checkbox_unchecked
                else -> R.drawable.ic_checkbox_indeterminate_secondary
            }
        )
    }

    /**
     * The next state comes from the argument, not the current state. For example,
     * toggleState(UNCHECKED) yields CHECKED whatever the view shows, and an unknown value yields
     * UNCHECKED.
     */
    fun toggleState(state: Int) {
        when (state) {
            INDETERMINATE -> this.state = CHECKED
            CHECKED -> this.state = UNCHECKED
            UNCHECKED -> this.state = CHECKED
            else -> this.state = UNCHECKED
        }
        updateCheckBox()
    }
}
