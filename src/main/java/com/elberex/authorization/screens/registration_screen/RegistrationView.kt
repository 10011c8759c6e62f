/*
 * Runs the registration screen's view: bindView wires the login field, register button and
 * toolbar, and from then on each text change asks the presenter to re-check the login. A click
 * hides the keyboard and passes the current login text to the presenter. The public methods
 * enable, disable, show or hide the button, show a long toast, or show an alert dialog. A keyboard
 * visibility listener registered in bindView is dropped in destroy; on tablets it hides the button
 * while the keyboard is open.
 */
package com.elberex.authorization.screens.registration_screen

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.elberex.authorization.R
import com.elberex.commonresources.clearable
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.visible
import com.elberex.core.gone
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class RegistrationView @Inject constructor(@IsTablet val isTablet: Boolean) : AndroidView<RegistrationPresenter>(), KeyboardVisibilityEventListener {

    /**
     * Looked up from root on first use, so these must not be touched before the layout is
     * inflated.
     */
    private val login: ElberexEditText by lazy { root.findViewById(R.id.login) }
    private val register: ElberexButtonView by lazy { root.findViewById(R.id.register) }

    override fun getLayoutId() = R.layout.screen_frame_registration
    /**
     * Portrait is forced only when not a tablet, so tablets may rotate.
     */
    override fun isForcePortrait() = !isTablet
    private var keyboardVisibilityEventListener: Unregistrar? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun bindView(view: View) {
        register.setOnClickListener {
            // The keyboard is hidden before the presenter gets the text, so any result the
            // presenter shows is not covered by it.
            hideKeyboard()
            presenter.onButtonClick(login.getText().toString())
        }

        view.findViewById<Toolbar>(com.elberex.core.R.id.toolbar).setNavigationOnClickListener {
            presenter.back()
        }

        login.addTextChangedListener(registerButtonTextWatcher)
        login.clearable()

        // Any earlier registration is released first, so a repeated bindView leaves one listener
        // rather than several.
        keyboardVisibilityEventListener?.unregister()
        keyboardVisibilityEventListener =  KeyboardVisibilityEvent.registerEventListener(activity, this)

    }

    private val doneActionListener = TextView.OnEditorActionListener { v, actionId, _ ->
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            register.performClick()
            return@OnEditorActionListener true
        }
        return@OnEditorActionListener false
    }

    private val registerButtonTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Reads the field itself rather than s, so the presenter always sees the full current
            // text.
            presenter.checkLoginButton(login.getText().toString())
        }

        override fun afterTextChanged(s: Editable) = Unit
    }

    fun setButtonDisabled() {
        register.isEnabled = false
    }

    fun setButtonEnabled() {
        register.isEnabled = true
    }

    fun showToast(text: String) = Notifier.notify(root, text, Notifier.Length.LONG)

    fun showSettingsError() {
        MaterialAlertDialogBuilder(context)
                .setMessage(R.string.auth_alert_msg_if_old_backend)
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
    }
    override fun hided() {
        // The keyboard is hidden before the base class handles hiding the screen.
        this.hideKeyboard()
        super.hided()
    }

    override fun destroy() {
        super.destroy()
        // The reference stays null if bindView never ran, so the safe call skips unregistering in
        // that case.
        keyboardVisibilityEventListener?.unregister()
    }

    fun showRegisterBtn() {
        this.register.visible()
    }

    fun hideRegisterBtn() {
        this.register.gone()
    }

    // On tablets the register button is hidden while the keyboard is open
    override fun onVisibilityChanged(isOpen: Boolean) {
        if (isTablet) {
            if (isOpen) {
                hideRegisterBtn()
            } else {
                showRegisterBtn()
            }
        }
    }
}
