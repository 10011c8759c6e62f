/*
 * TextWatcher for an ElberexEditText's password action: once the text has been empty, the right
 * action shows only while text is present, and emptying the field sets the 0x00000080 input-type
 * bit again and clears isSelected.
 */
package com.elberex.commonresources.views.elberex_edit_text

import android.text.Editable
import android.text.TextWatcher

class HidePasswordOnEmptyListener(private val view: ElberexEditText) : TextWatcher {

    /**
     * Stays false until the text first becomes empty or showActionOnce sets it, so non-empty text
     * before that never shows the action.
     */
    private var enablePasswordToggle = false

    override fun afterTextChanged(s: Editable?) = Unit

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (!enablePasswordToggle && s.isEmpty()) {
            enablePasswordToggle = true
        }
        if (s.isEmpty()) {
            hidePassword()
            view.hideActionRight()
        } else if (enablePasswordToggle) {
            view.showActionRight()
        }
    }

    fun getView() = view

    fun hidePassword() {

        with(view) {
            isSelected = false
            setInputType(getInputType() or 0x00000080)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    fun showActionOnce(show: Boolean) {
        enablePasswordToggle = show
        if (enablePasswordToggle) view.showActionRight() else view.hideActionRight()
    }

}
