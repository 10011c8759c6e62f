/*
 * Screen for entering a new password during recovery. Each text change goes to the presenter
 * twice, once for immediate rule checks and once for delayed validation. The presenter in turn
 * drives the save button, the rules list, the success dialog and toasts through the public
 * methods. Save and back both hide the keyboard first, then either submit the text or return to
 * login through AuthRouter. A keyboard listener, registered in bindView and released in destroy,
 * hides the save button on tablets while the keyboard is open.
 */
package com.elberex.authorization.screens.edit_password

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.commonresources.passwordToggle
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.commonresources.views.elberex_edit_text.HidePasswordOnEmptyListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.gone
import com.elberex.core.services.Notifier
import com.elberex.core.view.password_rules.PasswordRuleItem
import com.elberex.core.view.password_rules.PasswordRulesAdapter
import com.elberex.core.visible
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class EditPasswordAndroidView @Inject constructor(
    @IsTablet val isTablet: Boolean,
) : AndroidView<EditPasswordPresenter>(), KeyboardVisibilityEventListener {

    override fun getLayoutId(): Int = R.layout.screen_restore_password
    private val titleView by lazy { root.findViewById<TextView>(R.id.title) }
    private val subtitle by lazy { root.findViewById<TextView>(R.id.subtitle) }
    private val input by lazy { root.findViewById<ElberexEditText>(R.id.restore_input) }
    private val saveButton by lazy { root.findViewById<TextView>(R.id.send_button) }
    private val backBtn by lazy { root.findViewById<Toolbar>(R.id.toolbar) }
    private val passwordRules : RecyclerView by lazy { root.findViewById(R.id.password_rules_list) }
    /**
     * Lazy, so it is created on first use, by which point the input view can be resolved from
     * root.
     */
    private val hidePasswordOnEmptyListener: HidePasswordOnEmptyListener by lazy { HidePasswordOnEmptyListener(input) }

    /**
     * Phones are locked to portrait; tablets may rotate.
     */
    override fun isForcePortrait(): Boolean = !isTablet

    /**
     * Unregistered before each new registration in bindView, so binding twice does not leave two
     * listeners on the activity.
     */
    private var keyboardVisibilityEventListener: Unregistrar? = null

    override fun getTitle(): String = ""

    private val inputTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            // Both calls get the full current text, not just the changed range.
            presenter.onInputValidatePassword(input.getText().toString())
            presenter.validatePasswordWithDelay(input.getText().toString())
        }

        override fun afterTextChanged(editable: Editable) {
        }
    }

    override fun bindView(view: View) {
        titleView.setText(R.string.auth_recover_new_pass_screen_title_text)
        subtitle.visibility = View.GONE
        input.setHint(context.getString(R.string.auth_recover_new_pass_title_text))
        input.addTextChangedListener(inputTextWatcher)
        input.addTextChangedListener(hidePasswordOnEmptyListener)
        input.passwordToggle()
        saveButton.setText(R.string.common_save_button)
        saveButton.setOnClickListener {
            hideKeyboard()
            presenter.onSaveClick(input.getText().toString())
        }
        backBtn.setOnClickListener {
            hideKeyboard()
            (presenter.router as AuthRouter).goBackAndStartLogin()
        }
        // The button starts disabled and stays so until enableSaveButton is called.
        disableSaveButton()

        // The adapter must be set here, because setPasswordRules casts passwordRules.adapter to
        // PasswordRulesAdapter.
        val adapter = PasswordRulesAdapter(presenter)
        passwordRules.adapter = adapter
        passwordRules.setHasFixedSize(true)
        passwordRules.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        keyboardVisibilityEventListener?.unregister()
        keyboardVisibilityEventListener = KeyboardVisibilityEvent.registerEventListener(activity, this)
    }

    override fun destroy() {
        super.destroy()
        keyboardVisibilityEventListener?.unregister()
    }

    override fun hided() {
        super.hided()
        // Masks the password when the screen is hidden, so the text is not shown in clear when the
        // user returns.
        hidePasswordOnEmptyListener.hidePassword()
    }

    fun disableSaveButton() {
        saveButton.isEnabled = false
    }

    fun enableSaveButton() {
        saveButton.isEnabled = true
    }

    /**
     * Not cancelable, so the dialog closes only through the positive button, which hands control
     * to presenter.onGoToAuthClick.
     */
    fun showAlertSuccess() {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.auth_recover_success_recovery_popup_title_text)
            .setMessage(R.string.auth_recover_success_recovery_popup_hint_text)
            .setPositiveButton(R.string.auth_recover_goto_auth_hint_text) { dialog: DialogInterface, which: Int ->
                presenter.onGoToAuthClick()
            }
            .setCancelable(false)
            .show()
    }

    fun showToast(text: String) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    private fun showSaveBtn() {
        saveButton.visible()
    }

    private fun hideSaveBtn() {
        saveButton.gone()
    }

    /**
     * Valid only after bindView has set the adapter; the new list replaces the old items.
     */
    fun setPasswordRules(result: List<PasswordRuleItem>) {
        (passwordRules.adapter as PasswordRulesAdapter<*>).items = result
    }

    /**
     * Does nothing on phones; on tablets the save button is set to gone while the keyboard is open
     * and made visible again when it closes.
     */
    override fun onVisibilityChanged(isOpen: Boolean) {
        if (isTablet) {
            if (isOpen) {
                hideSaveBtn()
            } else {
                showSaveBtn()
            }
        }
    }
}
