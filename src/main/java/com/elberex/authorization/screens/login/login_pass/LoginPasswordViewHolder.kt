/*
 * Binds a login-and-password form to a ComponentData item and reports user actions to the listener
 * under string keys. refreshState fills the hint, the button text, both fields and the save
 * checkbox from the item's components. A single text watcher, shared by both fields, recomputes
 * whether the enter button is enabled and whether the biometric button is shown, but only after
 * the first fill has turned isChangeListenersEnabled on. Before "click_login" is sent, the typed
 * input is written back into the LoginPasswordComponent so the listener reads current values from
 * actualData.
 */
package com.elberex.authorization.screens.login.login_pass

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.commonresources.clearable
import com.elberex.commonresources.passwordToggle
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.commonresources.views.elberex_edit_text.HidePasswordOnEmptyListener
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.LoginPasswordComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.ElberexButtonView

class LoginPasswordViewHolder(
    itemView: View,
    loginActionsListener: OnComponentClickListener
) : ComponentHolder(itemView), LoginPassChangeListener.LoginPassProvider {

    /**
     * Starts false, so watcher events fired before refreshState has applied a
     * LoginPasswordComponent never touch the buttons.
     */
    private var isChangeListenersEnabled = false

    private val loginView: ElberexEditText by lazy { itemView.findViewById<ElberexEditText>(R.id.loginView) }
    private val passwordView: ElberexEditText by lazy { itemView.findViewById<ElberexEditText>(R.id.passwordView) }

    private val save: CheckBox by lazy { itemView.findViewById<CheckBox>(R.id.save) }

    private val enter: ElberexButtonView by lazy { itemView.findViewById<ElberexButtonView>(R.id.enter) }
    private val biometricEnter: ElberexButtonView by lazy { itemView.findViewById<ElberexButtonView>(R.id.biometricEnter) }
    private val loginHelp: TextView by lazy { itemView.findViewById<TextView>(R.id.loginHelp) }

    /**
     * Building this reads passwordView, so that lazy lookup runs while the holder is being
     * constructed. The same instance later serves hidePassword and showActionOnce.
     */
    private val hidePasswordOnEmptyListener = HidePasswordOnEmptyListener(passwordView)

    private val doneActionListener =
        TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Pressing Done on the keyboard goes through the enter button's click handler, so
                // the input write-back and the "click_login" event happen just as for a tap.
                enter.performClick()
                true
            } else {
                // Returning false for any other action leaves the event to the default keyboard
                // handling.
                false
            }
        }

    private val enterButtonTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // empty realization
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Fires on every edit of either field, including setText calls made from code.
            if (isChangeListenersEnabled) updateButtons()
        }

        override fun afterTextChanged(s: Editable) {
            // empty realization
        }
    }

    init {

        enter.setOnClickListener {
            // Must run before the event is sent, because the listener gets actualData and would
            // otherwise see the previously bound values.
            updateUserInput()
            loginActionsListener.onComponentClick(actualData, "click_login")
        }

        save.setOnClickListener {
            loginActionsListener.onComponentClick(actualData, "click_save_password")
        }

        loginView.addTextChangedListener(enterButtonTextWatcher)
        loginView.clearable()

        passwordView.addTextChangedListener(enterButtonTextWatcher)
        passwordView.addTextChangedListener(hidePasswordOnEmptyListener)
        passwordView.setOnEditorActionListener(
            doneActionListener
        )
        passwordView.passwordToggle()
        loginHelp.setOnClickListener { loginActionsListener.onComponentClick(actualData, "click_help") }
        biometricEnter.setOnClickListener {
            loginActionsListener.onComponentClick(
                actualData,
                "click_biometric"
            )
        }
    }

    override fun hidePassword() {
        hidePasswordOnEmptyListener.hidePassword()
    }

    override fun clearPassword() {
        save.isChecked = false
        // Once listeners are enabled, clearing the text fires the watcher, which then disables
        // enter because the password is empty.
        passwordView.setText("")
    }

    fun hideBiometricBtn() {
        biometricEnter.visibility = View.GONE
    }

    fun showBiometricBtn() {
        biometricEnter.visibility = View.VISIBLE
    }

    override fun refreshState(actualData: ComponentData) {
        // Each component is looked up by its class key. If the Description or Button component is
        // missing, null is passed as the hint or the button text.
        loginView.setHint((actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description)
        enter.text =
            (actualData.data[ButtonComponent::class.java] as? ButtonComponent)?.text
        (actualData.data[LoginPasswordComponent::class.java] as? LoginPasswordComponent)?.let { loginPasswordModel ->
            hidePasswordOnEmptyListener.showActionOnce(loginPasswordModel.password.isEmpty())

            // text watchers must not update buttons while fields are filled programmatically
            isChangeListenersEnabled = false

            loginView.setText(loginPasswordModel.login)
            passwordView.setText(loginPasswordModel.password)
            save.isChecked = loginPasswordModel.savePassword
            // The watchers are switched back on only after all fields are filled, so the single
            // updateButtons call below computes the final state once.
            isChangeListenersEnabled = true
            hidePassword()

            updateButtons()
        }
    }

    private fun updateButtons() {
        val username = loginView.getText().toString()
        val password = passwordView.getText().toString()
        // Both fields must be non-empty. For example, login "a" with an empty password leaves
        // enter disabled.
        enter.isEnabled = username.isNotEmpty() && password.isNotEmpty()
        (actualData.data[LoginPasswordComponent::class.java] as? LoginPasswordComponent)?.let {
            // The typed login must exactly equal one of the loginVariants entries. Without a
            // LoginPasswordComponent, the biometric button keeps its current visibility.
            if (it.useBiometric && it.loginVariants.contains(username)) {
                showBiometricBtn()
            } else {
                hideBiometricBtn()
            }
        }
    }

    private fun updateUserInput() {

        (actualData.data[LoginPasswordComponent::class.java] as? LoginPasswordComponent)?.let {
            val username = loginView.getText().toString()
            val password = passwordView.getText().toString()
            it.login = username
            it.password = password
            it.isChecked = save.isChecked
        }

    }

}
