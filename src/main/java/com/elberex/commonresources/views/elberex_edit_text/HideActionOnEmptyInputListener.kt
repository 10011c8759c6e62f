/*
 * Of the three TextWatcher callbacks, only onTextChanged acts; the other two do nothing.
 */
package com.elberex.commonresources.views.elberex_edit_text

import android.text.Editable
import android.text.TextWatcher

/**
 * Shows the right-hand action only while the field has text.
 */
class HideActionOnEmptyInputListener(private val view: ElberexEditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // This runs for programmatic setText as well as typing, so setting the text to an empty
        // string also hides the action.
        if (s.isEmpty()) view.hideActionRight() else view.showActionRight()
    }

    override fun afterTextChanged(s: Editable?) = Unit
}
