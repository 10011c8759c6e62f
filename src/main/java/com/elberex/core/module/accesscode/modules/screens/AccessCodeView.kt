/*
 * Android view for the access-code screen: it forwards button clicks, toolbar navigation and every
 * text change to the presenter, and renders what the presenter asks for, switching between the
 * entry form and the lockout countdown. Text watching and the keyboard-visibility listener are
 * attached in showed and removed in hided, so they run only while the screen is shown. The lockout
 * layout starts the countdown itself through presenter.startTimer, turning the server's seconds
 * into milliseconds.
 */
package com.elberex.core.module.accesscode.modules.screens

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.elberex.commonresources.clearable
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.R
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.lazyInject
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class AccessCodeView : AndroidView<AccessCodePresenter>(), TextWatcher,
    KeyboardVisibilityEventListener {

    /**
     * Handle for the keyboard listener; null means none is registered, which showed relies on to
     * avoid registering twice.
     */
    private var keyboardVisibilityEventListener: Unregistrar? = null

    private val enterBtn: ElberexButtonView by lazy {
        root.findViewById(R.id.accept_code_btn)
    }
    private val exitBtn: Toolbar by lazy {
        root.findViewById(R.id.toolbar)
    }
    private val inputCodeField: ElberexEditText by lazy {
        root.findViewById(R.id.access_code_input)
    }
    private val accessCodeDescription: TextView by lazy {
        root.findViewById(R.id.access_description)
    }
    private val attemptsField: TextView by lazy {
        root.findViewById(R.id.attempts_field)
    }
    private val timerField: TextView by lazy {
        root.findViewById(R.id.timer)
    }
    private val version: View by lazy {
        root.findViewById(R.id.version)
    }

    private val isTablet: Boolean by lazyInject(IsTablet::class.java)

    override fun getLayoutId(): Int = R.layout.screen_access_code

    /**
     * Phones are forced to portrait; tablets are left free here, while showed sets the orientation
     * from the is_tablet resource.
     */
    override fun isForcePortrait(): Boolean = !isTablet

    override fun afterTextChanged(p0: Editable?) = Unit

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

    /**
     * Reads the whole field rather than the callback arguments, so the button state follows the
     * current text.
     */
    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        presenter.onTextChanged(inputCodeField.getText().toString())
    }

    override fun bindView(view: View) {
        // Leading and trailing spaces are trimmed before the code is sent.
        enterBtn.setOnClickListener { presenter.checkCode(inputCodeField.getText().toString().trim()) }
        exitBtn.setNavigationOnClickListener { presenter.onExitClick() }

        inputCodeField.clearable()
        // Any listener left from an earlier bind is unregistered first, so binding again does not
        // stack listeners.
        with(keyboardVisibilityEventListener) {
            this?.unregister()
        }
        keyboardVisibilityEventListener = KeyboardVisibilityEvent.registerEventListener(
            activity,
            this
        )
    }

    override fun showed() {
        super.showed()
        fadeOutProgress()
        inputCodeField.addTextChangedListener(this)
        if (keyboardVisibilityEventListener == null) {
            keyboardVisibilityEventListener = KeyboardVisibilityEvent.registerEventListener(
                activity,
                this
            )
        }
        // Orientation comes from the is_tablet resource: landscape on tablets, portrait otherwise.
        activity.requestedOrientation =
            if (activity.resources.getBoolean(R.bool.is_tablet)) SCREEN_ORIENTATION_LANDSCAPE else SCREEN_ORIENTATION_PORTRAIT
    }

    override fun hided() {
        super.hided()
        inputCodeField.removeTextChangedListener(this)
        // The reference is nulled so the next showed registers a fresh listener.
        keyboardVisibilityEventListener?.unregister()
        keyboardVisibilityEventListener = null
        hideKeyboard()
    }

    fun disposeKeyboard() {
        hideKeyboard()
    }

    fun setupView(attempts: Int) {
        // getQuantityString picks the plural form for attempts and passes the same number as the
        // format argument.
        attemptsField.text = context.resources.getQuantityString(
            R.plurals.auth_enter_access_code_attempts_text, attempts, attempts
        )
        attemptsField.visibility = View.VISIBLE
        enterBtn.visibility = View.VISIBLE
        inputCodeField.visibility = View.VISIBLE
        timerField.visibility = View.GONE
    }

    fun showExitDialog() {
        MaterialAlertDialogBuilder(context).apply {
            setTitle(R.string.auth_access_code_leave_popup_title_text)
            setMessage(this@AccessCodeView.context.resources.getString(R.string.auth_access_code_leave_popup_hint_text))
            setPositiveButton(R.string.auth_access_code_leave_yes_button_text) { _, _ ->
                presenter.onConfirmExit()
            }
            setNegativeButton(R.string.auth_access_code_leave_no_button_text) { dialog, _ ->
                dialog.cancel()
            }
            show()
        }
    }

    fun setupFailedScreen(expiresTime: Int) {
        enterBtn.visibility = View.GONE
        inputCodeField.visibility = View.GONE
        attemptsField.visibility = View.GONE
        timerField.visibility = View.VISIBLE
        accessCodeDescription.text =
            context.getString(R.string.auth_wrong_access_code_all_attempts_used_go_to_manager_or_try_in_text)

        // expiresTime is in seconds: 90 gives a 90000 ms countdown with a 1000 ms tick, and the
        // presenter ignores the call while a countdown already runs.
        presenter.startTimer(expiresTime * 1000L, 1000)
    }

    fun showConnectionError() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun disableButton() {
        enterBtn.isEnabled = false
    }

    fun enableButton() {
        enterBtn.isEnabled = true
    }

    fun setTimerText(time: String) {
        timerField.text = time
    }

    /**
     * Shows the remaining attempts as a long Notifier message, with the plural form chosen by the
     * count.
     */
    fun showErrorToast(attempsCount: Int) {
        Notifier.notify(
            root,
            context.resources.getQuantityString(
                R.plurals.auth_enter_access_code_text,
                attempsCount,
                attempsCount
            ),
            Notifier.Length.LONG
        )
    }

    override fun onVisibilityChanged(isOpen: Boolean) {
        // While the keyboard is open the button and version label are hidden; on close the button
        // returns only if the input field is visible, so the lockout layout keeps it hidden.
        if (isOpen) {
            enterBtn.visibility = View.INVISIBLE
            version.visibility = View.GONE
        } else {
            if (inputCodeField.visibility == View.VISIBLE) {
                enterBtn.visibility = View.VISIBLE
            }
            version.visibility = View.VISIBLE
        }
    }
}
