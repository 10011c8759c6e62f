package com.elberex.commonresources.views.elberex_edit_text

import android.view.View

/**
 * The right-hand action of a clearable field: empties the text.
 */
class ClearTextClickAction : View.OnClickListener {

    override fun onClick(v: View?) {
        (v as? ElberexEditText)?.setText("")
    }
}
