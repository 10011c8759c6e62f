/*
 * Drives the password-recovery code step: the user types a code sent for a stored login, and the
 * screen submits it through the view model, either automatically once codeLength characters are
 * entered or by the send button. Screen arguments carry the recovery type and an end time;
 * invalidateResendBtn stores that time, and while it lies ahead a countdown keeps the resend
 * button disabled. Results arrive on the view model's sendCodeFlow and getCodeFlow, collected in
 * lifeCycleScope: a Success with null data opens the edit-password screen, and CodeException 5005
 * errors count toward CODE_INVALID_MAX, which then blocks further submissions. A keyboard listener
 * registered in onCreate and released in onDestroy hides the send button on tablets while the
 * keyboard is open.
 */
package com.elberex.authorization.screens.restore.input_code

import android.app.Activity
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.TextViewCompat
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.R
import com.elberex.authorization.services.restore.RestoreResourceManager
import com.elberex.common_utils.navigation.Navigation
import com.elberex.common_utils.notification.Message
import com.elberex.commonresources.clearable
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.services.CodeException
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.toBoolean
import com.elberex.core.visible
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.launch
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class InputCodeScreen : ElberexScreen(), KeyboardVisibilityEventListener {

    companion object {
        /**
         * Reaching exactly this many characters submits the code automatically; shorter or longer
         * text does not.
         */
        const val codeLength = 4

        /**
         * Once invalidCodeCount reaches this, both submit paths show the limit message instead of
         * calling sendCode; after three 5005 errors the fourth attempt is blocked.
         */
        private const val CODE_INVALID_MAX = 3
    }

    private val viewModel: InputCodeViewModel by lazy(InputCodeScreenSpecialInlinedViewModelsClosure(this))
    private val configurationManager: ConfigurationManager by lazy(InputCodeScreenSpecialInlinedLazyInjectClosure)

    // Only e-mail recovery is available when the phone credential is explicitly switched off
    private val isOnlyEmail = run {
        // A null anywhere in the chain counts as phone in use. This runs once at construction, so
        // the lazy configurationManager is resolved then.
        val isPhoneUsed = configurationManager.configuration.credentialsSettings?.phone?.isUsed?.toBoolean() ?: true
        !isPhoneUsed

    }

    private val isTablet: Boolean by lazy(InputCodeScreenSpecialInlinedLazyInjectClosure2(IsTablet::class.java))
    private val resourceManager: RestoreResourceManager by lazy(InputCodeScreenSpecialInlinedLazyInjectClosure3)
    internal val timeHandler: TimeHandler by lazy(InputCodeScreenSpecialInlinedLazyInjectClosure4)
    private val networkProvider: NetworkStateProvider by lazy(InputCodeScreenSpecialInlinedLazyInjectClosure5)
    internal val errorHandler: ErrorHandler by lazy(InputCodeScreenSpecialInlinedLazyInjectClosure6)
    /**
     * This class increments it in the sendCodeFlow collector, on a CodeException with code 5005.
     */
    internal var invalidCodeCount = 0
    /**
     * Channel passed to sendCode and the edit-password screen; each connected resend click sets it
     * to "email" or "phone".
     */
    internal var preferredType = "email"
    /**
     * Kept so onCreate can drop an earlier registration and onDestroy can release it.
     */
    private var keyboardVisibilityEventListener: Unregistrar? = null
    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View? {
        return layoutInflater.inflate(R.layout.screen_restore_password, container, false)
    }

    override fun onCreate() {
        super.onCreate()
        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
        val etPassword = root.findViewById<ElberexEditText>(R.id.restore_input)
        val tvTitle = root.findViewById<TextView>(R.id.title)
        val tvSubTitle = root.findViewById<TextView>(R.id.subtitle)
        val btnSend = root.findViewById<ElberexButtonView>(R.id.send_button)
        val btnResend = root.findViewById<TextView>(R.id.resend_button)
        // The resend and send paths dereference this with !!, so they rely on a stored login.
        val login = resourceManager.getStoredInput()
        // Shared by the listeners and the getCodeFlow collector; it stays empty when arguments are
        // not Arguments.
        val type = AtomicReference<String?>("")
        (arguments as? Arguments)?.let {
            type.set(it.type)
            // Saves the end time and either starts the countdown or enables resend right away.
            invalidateResendBtn(it.type, it.time)

            tvTitle.setText(R.string.auth_recovery_pass_screen_title_text)
            tvSubTitle.text =
                if (isOnlyEmail || type.get() == "email") {
                    context.getString(R.string.auth_recover_pass_code_send_to_hint_text, login)
                } else {
                    context.getString(R.string.auth_restore_password_text_email_text)
                }
        }

        btnResend.setOnClickListener {
            if (networkProvider.isConnected) {
                // Same choice as the subtitle, so the channel requested matches what the user was
                // told.
                if (isOnlyEmail || type.get() == "email") {
                    viewModel.getCode(type.get()!!, "email", login!!)
                    preferredType = "email"
                } else {
                    viewModel.getCode(type.get()!!, "phone", login!!)
                    preferredType = "phone"
                }
            } else showMessage(CommonMessage.NoNetworkError())
        }

        toolbar.setNavigationOnClickListener { navigate(Navigation.Back()) }
        etPassword.clearable()
        etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // nothing
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every edit, so each time the text reaches four characters the code is
                // sent again, for example after clearing and retyping.
                if (s.toString().length == codeLength) {
                    if (invalidCodeCount >= CODE_INVALID_MAX) {
                        val message = context.getString(R.string.auth_recover_code_limit_5008_error)
                        showMessage(Message.Text(message))
                    } else if (networkProvider.isConnected) {
                        viewModel.sendCode(type.get()!!, preferredType, login!!, s.toString())
                    } else showMessage(CommonMessage.NoNetworkError())
                }
            }
            override fun afterTextChanged(s: Editable?) {
                // nothing
            }
        })
        btnSend.setOnClickListener {
            if (invalidCodeCount >= CODE_INVALID_MAX) {
                val message = context.getString(R.string.auth_recover_code_limit_5008_error)
                showMessage(Message.Text(message))
            } else {
                // The send button passes the stored login and the typed text as the code.
                val code = etPassword.getText().toString()
                // An empty type means no Arguments were given, so the button does nothing.
                if (type.get()!!.isNotEmpty()) {
                    viewModel.sendCode(type.get()!!, preferredType, login!!, code)
                }
            }
        }

        etPassword.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_CLASS_TEXT)
        etPassword.setHint(context.getString(R.string.auth_info_email_code_placeholder_text))
        // In this class only onVisibilityChanged changes the button, and only on tablets;
        // elsewhere auto-submit is the way to send.
        btnSend.isEnabled = false
        btnSend.visibility = View.INVISIBLE
        etPassword.setText("")
        // Drops any earlier registration so a repeated onCreate does not leave two listeners.
        keyboardVisibilityEventListener?.unregister()
        keyboardVisibilityEventListener = KeyboardVisibilityEvent.registerEventListener(context as Activity, this)

        lifeCycleScope.launch {
            viewModel.sendCodeFlow.collect {
                // Loading emissions are skipped; no progress state is shown.
                if (it is InputCodeViewModel.Result.Loading) {
                    return@collect
                }

                if (it is InputCodeViewModel.Result.Success) {
                    (arguments as? Arguments)?.let { args ->
                        if (it.data == null) {
                            navigate(
                                AuthRouter.toEditPasswordScreen(
                                    args.type,
                                    preferredType,
                                    etPassword.getText().toString(),
                                    login!!
                                )
                            )
                        }
                    }
                } else if (it is InputCodeViewModel.Result.Error) {
                    if (it.t is CodeException) {
                        // Only 5005 counts toward the limit; other codes just show their message.
                        if (it.t.code == 5005) {
                            invalidCodeCount++
                        }
                        // Falls back to a generic validation message when the handler has no text
                        // for the code.
                        val message = errorHandler
                            .getStringForErrorWithContext(it.t.code)
                            ?: context.getString(R.string.common_input_data_validation_1007_error)
                        showMessage(Message.Text(message))
                    } else showMessage(CommonMessage.error(it.t))
                }
            }
        }
        lifeCycleScope.launch {
            // The collector gets this screen and the same type reference the listeners use.
            viewModel.getCodeFlow.collect(InputCodeScreenOnCreateClosure7x1(this@InputCodeScreen, type))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardVisibilityEventListener?.unregister()
    }

    override fun onVisibilityChanged(isOpen: Boolean) {
        // Disabled and hidden while the keyboard is open, shown when it closes.
        if (isTablet) {
            val btnSend = root.findViewById<ElberexButtonView>(R.id.send_button)
            btnSend.isEnabled = !isOpen
            if (isOpen) btnSend.visibility = View.INVISIBLE
            else btnSend.visibility = View.VISIBLE
        }
    }

    private fun startTimer(time: Int) {
        // Resend is disabled before the countdown coroutine starts with the given number of
        // seconds.
        disableResendButton()

        lifeCycleScope.launch(block = InputCodeScreenStartTimerClosure(time, this))
    }

    fun enableResendButton() {
        val textView = root.findViewById<TextView>(R.id.resend_button)
        textView.isEnabled = true

        // Without Arguments the type stays empty, so with phone recovery on the SMS label is
        // chosen.
        var type = ""
        (arguments as? Arguments)?.let {
            type = it.type
        }

        textView.setText(
            if (isOnlyEmail || type == "email") {
                R.string.auth_recover_get_new_code_button
            } else {
                R.string.auth_recover_get_new_code_sms_button
            }
        )

        textView.isClickable = true
        // Secondary style marks the enabled state; disableResendButton switches to Caption.
        TextViewCompat.setTextAppearance(textView, R.style.TextSecondary)
    }

    fun disableResendButton() {
        val textView = root.findViewById<TextView>(R.id.resend_button)
        textView.isEnabled = false
        textView.isClickable = false
        TextViewCompat.setTextAppearance(textView, R.style.Caption)
    }

    fun updateResendTime(seconds: Int) {
        val textView = root.findViewById<TextView>(R.id.resend_button)
        // Skips the update when the view is not found.
        if (textView != null) {
            textView.visible()
            textView.text = textView.context.getString(R.string.auth_restore_password_text_email_time_text, seconds)
        }
    }

    internal fun invalidateResendBtn(type: String, time: Long) {
        resourceManager.saveEndTime(type, time)
        // The end time is read back from the resource manager, so the stored value decides.
        // Example: end 1000 and now 970 give diff 30, so startTimer(30) runs; at 1000 or later
        // diff is zero or less and resend is enabled.
        val diff = resourceManager.getEndTime(type) - timeHandler.time
        if (diff.toInt() > 0) {
            startTimer(diff.toInt())
            disableResendButton()
        } else {
            enableResendButton()
        }
    }

    /**
     * Read in onCreate and enableResendButton; type picks the channel and labels, time is the end
     * of the resend wait.
     */
    class Arguments(val type: String, val time: Long) : ScreenArguments
}
