/*
 * Drives a two-step password change through one input field: the screen opens on the
 * current-password step and switches to the new-password step when setInputNewPasswordFields is
 * called. Every edit in the field goes to the presenter, which gets the raw text and also
 * schedules a delayed validation. The save button hands the current text to the presenter's
 * onDoneClick. A rules list, whose adapter also holds the presenter, is filled through
 * setPasswordRules, and the other methods let the presenter toggle the save button, show the input
 * error and raise long toasts.
 */
package com.elberex.profile.screens.edit

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.passwordToggle
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.password_rules.PasswordRuleItem
import com.elberex.core.view.password_rules.PasswordRulesAdapter
import com.elberex.profile.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.view.ToolbarController

import javax.inject.Inject

class EditPasswordAndroidView @Inject constructor(@IsTablet private val isTablet: Boolean) : AndroidView<EditPasswordPresenter>() {

    /**
     * Taken from the application assembly when the view is constructed, not when it is bound.
     */
    private val toolbarController: ToolbarController = (BaseApp.getApplication()).getAssembly().getInstance(ToolbarController::class.java)

    /**
     * These lazy lookups run on first use, so the root view must already be inflated; bindView is
     * where they are first touched. The list and button are nullable, and most methods skip their
     * work when either is absent.
     */
    private val toolBar: Toolbar by lazy { getRoot().findViewById(R.id.toolbar) }
    private val input: ElberexEditText by lazy { getRoot().findViewById(R.id.edit_password_text) }
    private val passwordRules: RecyclerView? by lazy { getRoot().findViewById(R.id.password_rules_list) }
    private val saveButton: ElberexButtonView? by lazy { getRoot().findViewById(R.id.save_button) }

    private val passwordChangeListener: PasswordChangeListener = PasswordChangeListener()

    private inner class PasswordChangeListener: TextWatcher {

        override fun afterTextChanged(s: Editable) {

        }
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }
        // Runs on every change, so each keystroke both updates the presenter and starts a delayed
        // validation of the whole text; the other two callbacks do nothing.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            presenter.onPasswordChanged(s)
            presenter.validatePasswordWithDelay(s.toString())
        }

    }

    override fun bindView(view: View) {
        toolbarController.setBackIconToClose()
        toolBar.setNavigationOnClickListener { presenter.back() }
        toolBar.run {
            val titleToolbar = findViewById<Toolbar>(R.id.toolbar).title
        }

        with(LinearLayoutManager(context)) {
            orientation = LinearLayoutManager.VERTICAL
            passwordRules?.layoutManager = this
        }
        val adapter = PasswordRulesAdapter(presenter)
        passwordRules?.adapter = adapter
        passwordRules?.setHasFixedSize(true)
        saveButton?.setOnClickListener {  presenter.onDoneClick(input.getText().toString()) }
        // On tablets a tap anywhere on the root view leaves the screen, the same as the toolbar's
        // close icon.
        if (isTablet)
            view.setOnClickListener { presenter.back() }

        input.addTextChangedListener(passwordChangeListener)

        // The step setup runs last in binding, so the screen opens in the current-password step.
        setInputOldPasswordFields()
    }

    override fun getLayoutId(): Int  = R.layout.screen_edit

    override fun showed(){
        super.showed()
        input.passwordToggle()
    }

    public override fun isTransparent(): Boolean  = true

    fun getInputPassword(): String {
        return input.getText().toString()
    }

    /**
     * The error message is set here, but showInputError only toggles visibility and activation, so
     * it relies on this text in the current-password step; the new-password step clears it again.
     */
    fun setInputOldPasswordFields(){

        saveButton!!.setText(R.string.common_continue_button)
        toolBar.setTitle(context.getString(R.string.profile_current_pass_text))
        input.setError(context.getString(R.string.common_incorrect_password_error))
    }

    /**
     * Empties the field and reapplies the password toggle for the second entry, then resets the
     * error text, its visibility and the activated state that showInputError sets.
     */
    fun setInputNewPasswordFields(){
        input.setText("")
        input.passwordToggle()
        saveButton!!.setText(R.string.profile_data_user_edit_save_button)
        toolBar.setTitle(context.getString(R.string.profile_change_password_title))
        input.setError(null)
        input.hideError()
        input.isActivated = false
    }

    fun showInputError(){
        input.showError()
        input.setActivated(true)
    }

    fun showToast(text: String){
        Notifier.notify(getRoot(), text, Notifier.Length.LONG)
    }

    fun disableSaveButton(){
        saveButton?.isEnabled = false
    }

    fun enableSaveButton(){
        saveButton?.isEnabled = true
    }

    fun showNetworkError(){
        val toastText = context.getString(R.string.common_internet_connect_error_alert_text)
        showToast(toastText)
    }

    fun showProfileChangedToast(){
        val toastText = context.getString(R.string.common_pass_change_hint_text)
        showToast(toastText)
    }

    /**
     * Replaces the adapter's items; if the list is missing or its adapter is not a
     * PasswordRulesAdapter, the call does nothing.
     */
    fun setPasswordRules(result: List<PasswordRuleItem>) {
        (passwordRules?.adapter as? PasswordRulesAdapter<*>)?.items = result
    }
}
