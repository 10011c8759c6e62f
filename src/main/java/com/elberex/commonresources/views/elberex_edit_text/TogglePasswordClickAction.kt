/*
 * Click handler for an ElberexEditText's right action: sets the 0x00080000 input-type bit, flips
 * the 0x00000080 bit, and marks the view selected when that bit ends up clear.
 */
package com.elberex.commonresources.views.elberex_edit_text

import android.view.View

class TogglePasswordClickAction : View.OnClickListener {

    private var showPassword = false
    private var initialState = -1

    override fun onClick(v: View?) {
        (v as? ElberexEditText)?.let { view ->
            view.setInputType((view.getInputType() or 0x00080000) xor 0x00000080) // toggle visibility
            view.isSelected = view.getInputType() and 0x00000080 == 0
        }
    }

}
