/*
 * Shows the email or phone verification step of the auth flow: it fills a list of form items from
 * the view model, checks the typed text against the argument type, and asks the view model to
 * verify it. Results come back through dataFlow. Success refills the adapter. A new-code result
 * saves the expiry, the resend end time and the input, then opens the code screen. Error code 4006
 * also opens the code screen after the error message is shown. The skip item opens a confirmation
 * dialog that removes this step from storage, sends an analytics event and moves on to the
 * after-login screen. The collector is launched before request is called.
 */
package com.elberex.authorization.screens.verification.email_or_phone

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.data.models.VerificationModel
import com.elberex.authorization.screens.verification.NewVerificationAdapter
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.authorization.services.restore.RestoreResourceManager
import com.elberex.common_utils.navigation.Navigation
import com.elberex.common_utils.notification.Message
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.experemental.screens.viewmodel.viewModels
import com.elberex.core.app.BaseApp
import com.elberex.core.services.CodeException
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.view.DrawableProgressView
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.hideKeyboard
import com.elberex.core.string
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.android.view.ToolbarController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch
import kotlin.math.min

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class EmailOrPhoneScreen : ElberexScreen(), NewVerificationAdapter.OnItemClickListener {

    private val viewModel: EmailOrPhoneViewModel by viewModels()
    /**
     * Each service below is taken from the application assembly when the screen is constructed, so
     * the assembly must be set up before this screen is created.
     */
    private val toolbarController: ToolbarController =
        BaseApp.getApplication().assembly.getInstance(ToolbarController::class.java)

    val resourceManager: RestoreResourceManager =
        BaseApp.getApplication().assembly.getInstance(RestoreResourceManager::class.java)
    val timeHandler: TimeHandler =
        BaseApp.getApplication().assembly.getInstance(TimeHandler::class.java)
    val verificationStorage: UserVerificationStorage =
        BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
    private val configurationManager: ConfigurationManager =
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    val analyticService: AuthAnalyticService =
        BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java)
    private val stringProvider: AuthorizationStringProvider =
        BaseApp.getApplication().assembly.getInstance(AuthorizationStringProvider::class.java)

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View =
        layoutInflater.inflate(R.layout.screen_verification, container, false)

    override fun onCreate() {
        super.onCreate()
        val bar = root.findViewById<DrawableProgressView>(R.id.progress_bar)
        val sendButton = root.findViewById<ElberexButtonView>(R.id.send_btn)
        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
        val list = root.findViewById<RecyclerView>(R.id.list)
        val adapter = NewVerificationAdapter(this)
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(context)
        toolbar.setNavigationOnClickListener {
            navigate(Navigation.Back("router_screen_login"))
        }
        toolbarController.setBackIconToClose()
        sendButton.text = stringProvider.getCodeText()
        sendButton.text = string(context, R.string.auth_info_user_next_button)
        // If the arguments are not EmailOrPhoneArguments, setup stops here: there is no send
        // listener, no progress, no collector and no initial request.
        val arguments = arguments as? EmailOrPhoneArguments ?: return
        sendButton.setOnClickListener {
            val input = getInputedText(adapter)
            when {
                (arguments.type == "email" && isEmail(input)) ||
                (arguments.type == "phone" && isPhone(input)) -> {
                    viewModel.verify(arguments.type, input)
                }
                else -> {
                    showMessage(Message.Resource(R.string.common_input_data_validation_1007_error))
                }
            }
        }
        // The max is set before the progress, so the current step is measured against this flow's
        // step count.
        bar.setMax(arguments.maxProgress)
        bar.setProgress(arguments.currentProgress)
        lifeCycleScope.launch {
            viewModel.dataFlow.collect {
                when (it) {
                    is EmailOrPhoneViewModel.Result.Error -> {
                        showMessage(CommonMessage.error(it.t))
                        // The error message is shown first. Then, for code 4006, the user is sent
                        // to the code screen with the current input and the same progress values.
                        // The arguments are read again, and this item is dropped if the cast
                        // fails.
                        if (it.t is CodeException && it.t.code == 4006) {
                            val arguments = this@EmailOrPhoneScreen.arguments as? EmailOrPhoneArguments ?: return@collect
                            navigate(AuthRouter.toCodeScreen(arguments.type, getInputedText(adapter),
                                arguments.currentProgress, arguments.maxProgress
                            ))
                        }
                    }
                    is EmailOrPhoneViewModel.Result.Loading -> {
                    }
                    is EmailOrPhoneViewModel.Result.Success -> {
                        adapter.setData(it.data)
                    }
                    is EmailOrPhoneViewModel.Result.OnNewCodeRequested -> {
                        // The server expiry value is saved as a Long under this verification type.
                        resourceManager.saveExpireTime(
                            arguments.type,
                            it.verified.expireTime.toLong()
                        )
                        // Stores an absolute end time rather than a duration. For example, a
                        // current time of 1000 plus a resendTime of 60 stores 1060, in whatever
                        // units timeHandler.time uses.
                        resourceManager.saveEndTime(
                            arguments.type,
                            timeHandler.time + it.verified.resendTime
                        )
                        val input = getInputedText(adapter)
                        // The input is saved before navigating, so the code screen can read it
                        // back from resourceManager.
                        resourceManager.saveStoredInput(input)
                        navigate(AuthRouter.toCodeScreen(arguments.type, input,
                            arguments.currentProgress, arguments.maxProgress
                        ))
                    }
                }
            }
        }
        // Asks for the form items for this type. They arrive as a Success result and fill the
        // adapter.
        viewModel.request(arguments.type)
    }

    /**
     * Uses the first item whose formType is "text_input". It returns "" when there is no such item
     * or its input is null, and that empty string then fails both format checks.
     */
    fun getInputedText(adapter: NewVerificationAdapter) =
        adapter.getItems().firstOrNull{ it.formType == "text_input" }?.input ?: ""

    private fun isEmail(input: String) : Boolean {
        val emailPattern = "^[^@]+@[^@]+\\.[^@]+$"
        return Regex(emailPattern).matches(input)
    }

    private fun isPhone(input: String) : Boolean {
        // After trimming, the text must be at least 9 characters drawn only from digits, "+",
        // space, parentheses and "-". "+1 (555) 123" matches, but "12345678" is too short.
        val phonePattern = "^[0-9+\\ ()-]{9,}$"
        return Regex(phonePattern).matches(input.trim())
    }

    /**
     * Only a "click" action on a "skip_btn" item does anything; every other action or form type is
     * ignored.
     */
    override fun onItemClick(item: VerificationModel, action: String) {
        when {
            action == "click" -> {
                when (item.formType) {
                    "skip_btn" -> {
                        val arguments = arguments as? EmailOrPhoneArguments ?: return
                        // The callback runs only if the positive button is pressed. For a type
                        // other than "email" or "phone", nothing is removed or logged, but the
                        // screen still navigates.
                        showSkipDialog(arguments.type) {
                            when (arguments.type) {
                                "email" -> {
                                    verificationStorage.removeScreen("email")
                                    analyticService.sendEmailValidationSkipEvent()
                                }
                                "phone" -> {
                                    verificationStorage.removeScreen("phone")
                                    analyticService.sendPhoneValidationSkipEvent()
                                }
                            }
                            navigate(AuthRouter.toAfterLoginScreen())
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    fun showSkipDialog(type: String, onAccept: () -> Unit) {
        val builder = MaterialAlertDialogBuilder(context)
        // The keyboard is hidden before the callback runs, because the callback navigates away.
        builder.setPositiveButton(R.string.auth_info_email_skip_verification_button_text) { _, _ ->
            root.hideKeyboard()
            onAccept.invoke()
        }
        builder.setNegativeButton(android.R.string.cancel) { di, _ -> di.dismiss() }
        builder.setTitle(R.string.auth_info_email_skip_verification_title_text)
        // Other types leave the dialog with a title but no message.
        when (type) {
            "email" -> {
                builder.setMessage(R.string.auth_verif_email_ok_btn_hint_text)
            }
            "phone" -> {
                builder.setMessage(R.string.auth_skip_verif_phone_hint)
            }
        }
        val dialog = builder.show()
        val maxWidth = dialog.context.resources.displayMetrics.widthPixels
        // The width is capped at the screen width. For example, a 720px screen with a 900px dimen
        // gives 720.
        val width = min(
            maxWidth,
            dialog.context.resources.getDimensionPixelSize(R.dimen.auth_email_dialog_width)
        )
        // This is set after show(). The current window height is kept, and 0 is used when the
        // window or its attributes are null.
        dialog.window?.setLayout(width, dialog.window?.attributes?.height ?: 0)
    }
}
