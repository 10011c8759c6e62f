package com.elberex.authorization.screens.login.login_sms.sms_screen

import android.text.Editable
import android.text.TextWatcher
import com.elberex.core.data.ComponentData
import com.elberex.core.data.UserInputComponent

/**
 * Reports every edit of the code field to the holder's listener, and a complete code as "click_login".
 */
class EnterButtonTextWatcher (private val holder: SmsLoginViewHolder): TextWatcher {

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Fires for each change, including a cleared field, with the holder's current actualData;
     * the field's own refresh before any item is bound has none to report.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        holder.actualData?.let { holder.listener.onComponentClick(it, "on_changed_text") }
        // A full code is sent as the login click the presenter waits for.
        if (s?.length == SmsLoginViewHolder.PIN_LENGTH) {
            holder.listener.onComponentClick(ComponentData { +UserInputComponent(s.toString()) }, "click_login")
        }
    }

}
