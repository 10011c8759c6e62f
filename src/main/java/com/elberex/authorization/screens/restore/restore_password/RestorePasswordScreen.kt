/*
 * Sets up the restore form and sends the typed login through RestorePasswordViewModel. One
 * collector handles the result. On Success it marks the operation as sent, resets the flow and
 * opens the code screen with the time when a resend is allowed. On Error it shows a message chosen
 * by error type. The last sent login is kept in RestoreResourceManager and prefilled the next
 * time.
 */
package com.elberex.authorization.screens.restore.restore_password

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.R
import com.elberex.authorization.services.restore.RestoreResourceManager
import com.elberex.common_utils.navigation.Navigation
import com.elberex.common_utils.notification.Message
import com.elberex.commonresources.clearable
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.app.BaseApp
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.services.CodeException
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import kotlinx.coroutines.launch

/**
 * Forgot password, first step: the login or e-mail gets a recovery code, then the code screen opens.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class RestorePasswordScreen : ElberexScreen() {

    companion object {
        const val OPERATION = "restore"
    }

    private val viewModel: RestorePasswordViewModel by viewModels()
    /**
     * These three helpers are taken from the app assembly when the screen object is created, not
     * injected.
     */
    private val resourceManager = BaseApp.getApplication().assembly.getInstance(RestoreResourceManager::class.java)
    private val errorHandler = BaseApp.getApplication().assembly.getInstance(ErrorHandler::class.java)
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(TimeHandler::class.java)

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_restore_password, container, false)
    }

    override fun onCreate() {
        super.onCreate()
        val input = root.findViewById<ElberexEditText>(R.id.restore_input)
        val send = root.findViewById<ElberexButtonView>(R.id.send_button)
        root.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { navigate(Navigation.Back()) }
        root.findViewById<TextView>(R.id.title).setText(R.string.auth_recovery_pass_screen_title_text)
        root.findViewById<TextView>(R.id.subtitle).setText(R.string.auth_recover_enter_login_hint_text)
        root.findViewById<View>(R.id.resend_button).visibility = View.GONE
        input.setHint(context.getString(R.string.auth_login_field_title_text))
        input.clearable()
        // Prefills the login saved by the last send, or leaves the field empty.
        input.setText(resourceManager.getStoredInput() ?: "")
        send.setText(R.string.auth_recover_pass_button)
        send.setOnClickListener {
            val login = input.getText().toString().trim()
            // If the input is blank after trimming, nothing is sent and no message is shown.
            if (login.isNotEmpty()) {
                // Saved before the request, so the field is prefilled next time even if the
                // request fails.
                resourceManager.saveStoredInput(login)
                viewModel.request(OPERATION, login)
            }
        }

        lifeCycleScope.launch {
            viewModel.dataFlow.collect {
                when (it) {
                    is RestorePasswordViewModel.Result.Success -> {
                        // Marks the restore operation as sent before navigating.
                        resourceManager.dataHasSent(OPERATION)
                        // Resetting to Loading keeps this collector from seeing the handled
                        // Success again and navigating twice. The deadline passed on is an
                        // absolute time: with timeHandler.time 1000 and resendTime 60, the code
                        // screen gets 1060.
                        viewModel.dataFlow.value = RestorePasswordViewModel.Result.Loading()
                        // The code screen counts down to the moment a new code may be asked for.
                        navigate(AuthRouter.toInputCodeScreen(OPERATION, timeHandler.time + it.data.resendTime))
                    }
                    is RestorePasswordViewModel.Result.Error -> {
                        val error = it.t
                        // A CodeException gets its text from ErrorHandler by code; any other
                        // throwable goes through CommonMessage.error.
                        if (error is CodeException) showMessage(Message.Text(errorHandler.getStringForErrorWithContext(error.code)))
                        else showMessage(CommonMessage.error(error))
                    }
                    is RestorePasswordViewModel.Result.Loading -> Unit
                }
            }
        }
    }
}
