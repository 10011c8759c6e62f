/*
 * Binds one phone login item made of a phone field, an enter button and a help link. Editing the
 * field enables the enter button only while the field holds text. Tapping enter sends the current
 * text as a UserInputComponent with the login argument. Tapping help sends the holder's current
 * data with the help argument. refreshState sets the hint and button text from the bound data and
 * shows the help link only when IsHelpComponent is present.
 */
package com.elberex.authorization.screens.login.login_sms.phone_screen

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsHelpComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.visible

class PhoneLoginViewHolder(itemView: View, val listener: OnComponentClickListener) :
    ComponentHolder(itemView) {

    internal val phone: ElberexEditText = itemView.findViewById(R.id.login)
    private val enter: ElberexButtonView = itemView.findViewById(R.id.enter)
    private val loginHelp: TextView = itemView.findViewById(R.id.login_help)

    private val enterButtonTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
            // This reads the field's whole text, not the changed sequence, so clearing the last
            // digit leaves "" and disables the button.
            enter.isEnabled = phone.getText().toString().isNotEmpty()
        }

        override fun afterTextChanged(editable: Editable) {
        }
    }

    init {
        // The data is built from the field at tap time, so it carries the latest text.
        enter.setOnClickListener {
            // The entered phone number is passed to the presenter as a user input component
            listener.onComponentClick(
                ComponentData { +UserInputComponent(phone.getText().toString()) },
                PhoneLoginPresenter.ARG_LOGIN_CLICK
            )
        }
        phone.addTextChangedListener(enterButtonTextWatcher)
        loginHelp.setOnClickListener {
            // This sends the holder's actualData as bound when the link is tapped, not a new
            // component.
            listener.onComponentClick(
                actualData,
                PhoneLoginPresenter.ARG_HELP_CLICK
            )
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // If the DescriptionComponent or ButtonComponent is missing, null is passed to the setter.
        phone.setHint(actualData[DescriptionComponent::class.java]?.description)
        enter.setText(actualData[ButtonComponent::class.java]?.text)
        if (actualData.contains(IsHelpComponent)) {
            loginHelp.visible()
        } else {
            loginHelp.gone()
        }
    }
}
