/*
 * Runs the screen where a user enters a verification code sent for a "phone" or "email" type, and
 * can ask for a new code or skip the step. onCreate reads CodeArguments, subscribes to the view
 * model's result flow, asks it for the form and starts the resend countdown from the end time kept
 * by the restore resource manager. Item events from the list adapter lead either to
 * verifyCodeFields, which sends the code once four characters are entered, or to a skip dialog. An
 * accepted code and a confirmed skip both remove the type from the verification storage and go to
 * the after-login screen. The countdown coroutine is shared state, and each start cancels the one
 * before it.
 */
package com.elberex.authorization.screens.verification.code

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.data.models.VerificationModel
import com.elberex.authorization.screens.verification.NewVerificationAdapter
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.authorization.services.restore.RestoreResourceManager
import com.elberex.common_utils.navigation.Navigation
import com.elberex.common_utils.notification.Message
import com.elberex.core.app.BaseApp
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.StubAndroidView
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.hideKeyboard
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.view.DrawableProgressView
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class CodeScreen : ElberexScreen(), NewVerificationAdapter.OnItemClickListener {

    /**
     * CODE_INVALID_MAX caps new-code requests in getNewCode. codeLength is declared here, while
     * verifyCodeFields compares against the literal 4.
     */
    companion object {
        const val CODE_INVALID_MAX = 3
        const val codeLength = 4
    }

    /**
     * Set once a code is handed to the view model, so repeated update events don't send it again.
     * verifyCodeFields clears it.
     */
    private var isCodeSend = false
    /**
     * Checked against CODE_INVALID_MAX before a new code is requested, and reset to zero whenever
     * a countdown finishes.
     */
    private var invalidCodeCount = 0
    /**
     * Resend delay from the latest new-code response. It is added to the current time to form the
     * stored end time.
     */
    private var resendTime: Int = 0

    /**
     * Built on first use with its own ViewModelStore. The listener clears that store when the
     * screen is destroyed, so the view model does not outlive the screen, and withViewModel passes
     * it to the base screen.
     */
    private val viewModel: CodeViewModel by lazy {
        val store = ViewModelStore()
        val vm = ViewModelProvider(
            store,
            FeatherDiViewModelFactory()
        ).get(CodeViewModel::class.java)
        this.addLifecycleListener(object : Screen.LifecycleListener {
            override fun onDestroy() {
                super.onDestroy()
                store.clear()
            }
        })
        withViewModel(vm)
        vm
    }

    /**
     * Keeps the resend end time for each verification type, so a countdown carries on when the
     * screen is left and reopened.
     */
    private val resourceManager: RestoreResourceManager = BaseApp.getApplication()
        .getAssembly()
        .getInstance(RestoreResourceManager::class.java)

    private val verificationStorage = BaseApp.getApplication()
        .getAssembly()
        .getInstance(UserVerificationStorage::class.java)

    private val timeHandler = BaseApp.getApplication()
        .getAssembly()
        .getInstance(TimeHandler::class.java)

    private val analyticService: AuthAnalyticService = BaseApp.getApplication()
        .getAssembly()
        .getInstance(AuthAnalyticService::class.java)

    /**
     * The running countdown, kept so a new countdown can cancel it instead of two loops writing
     * the same button text.
     */
    private var timerJob: Job? = null

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(
            R.layout.screen_verification,
            container,
            false
        )
    }

    /**
     * Without CodeArguments the whole apply block is skipped: there is no progress, no
     * subscription, no request and no timer.
     */
    override fun onCreate() {
        super.onCreate()
        val progressBar = root.findViewById<DrawableProgressView>(R.id.progress_bar)
        val sendBtn = root.findViewById<ElberexButtonView>(R.id.send_btn)
        val newCodeBtn = root.findViewById<TextView>(R.id.resend_button)
        // The resend button takes the send button's place, because sending happens on its own in
        // verifyCodeFields.
        newCodeBtn.setOnClickListener { getNewCode() }
        newCodeBtn.visibility = View.VISIBLE
        sendBtn.visibility = View.GONE
        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
        toolbar.navigationIcon = ContextCompat.getDrawable(context, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { navigate(Navigation.Back()) }
        val list = root.findViewById<RecyclerView>(R.id.list)
        val adapter = NewVerificationAdapter(this)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        val args = arguments as? CodeArguments
        args?.apply {
            progressBar.setMax(this.maxProgress)
            progressBar.setProgress(this.currentProgress)
            // Collects every result the view model emits in the screen's lifecycle scope. Errors
            // become messages, Success fills the list and Loading is ignored.
            lifeCycleScope.launch {
                viewModel.dataFlow.collect { i: CodeViewModel.Result ->
                    when (i) {
                        is CodeViewModel.Result.Error -> {
                            showMessage(CommonMessage.error(i.t))
                        }
                        is CodeViewModel.Result.Loading -> {
                        }
                        is CodeViewModel.Result.Success -> {
                            adapter.setData(i.data)
                        }
                        is CodeViewModel.Result.Accepted -> {
                            // Only "phone" and "email" clear a stored screen. Any other type goes
                            // straight to navigation.
                            when  {
                                this@apply.type == "phone" -> verificationStorage.removeScreen("phone")
                                this@apply.type == "email" -> verificationStorage.removeScreen("email")
                            }
                            navigate(AuthRouter.toAfterLoginScreen())
                        }
                        is CodeViewModel.Result.OnNewCodeRequested -> {
                            // Example: with the time at 1000 and a resendTime of 60, the stored
                            // end is 1060, so the timer starts with 60 steps.
                            resendTime = i.verified.resendTime

                            resourceManager.saveEndTime(this@apply.type, timeHandler.time + resendTime)
                            startTimer(
                                resourceManager.getEndTime(this@apply.type) - timeHandler.time
                            )
                            (this@CodeScreen.view as StubAndroidView).fadeOutProgress()
                        }
                    }
                }
            }
            // Loads the form for this type and value. The results arrive through the collector
            // above.
            viewModel.request(this.type, this.inputedValue)

            // Resumes a countdown from the stored end time. If that time is not in the future, the
            // difference is zero or negative and startTimer enables the resend button at once.
            startTimer(
                resourceManager.getEndTime(this.type) - timeHandler.time
            )
        }
    }

    private fun getNewCode() {
        // Once the limit is reached, the limit message is shown and the view model is not called.
        if (invalidCodeCount < CODE_INVALID_MAX) {
            val args = arguments as? CodeArguments
            args?.apply {
                viewModel.getNewCode(this.type, this.inputedValue)
            }
        } else {
            showMessage(
                message = Message.Resource(
                    R.string.auth_recover_code_limit_5008_error
                )
            )
        }
    }

    /**
     * Events other than "update", or a "click" on the skip_btn item, are ignored.
     */
    override fun onItemClick(item: VerificationModel, action: String) {
        when {
            action == "update" -> verifyCodeFields()
            action == "click" && item.formType == "skip_btn" -> {
                val args = arguments as? CodeArguments
                args?.apply {
                    showSkipDialog(
                        type = this.type,
                        onAccept = {
                            when {
                                // Unlike the Accepted path, a skip also sends an analytics event
                                // for its type.
                                this.type == "email" -> {
                                    verificationStorage.removeScreen("email")
                                    analyticService.sendEmailValidationSkipEvent()
                                }
                                this.type == "phone" -> {
                                    verificationStorage.removeScreen("phone")
                                    analyticService.sendPhoneValidationSkipEvent()
                                }
                            }
                            navigate(AuthRouter.toAfterLoginScreen())
                        }
                    )
                }
            }
        }
    }

    /**
     * The positive button hides the keyboard before running onAccept, and the negative one only
     * dismisses. The title is the same for every type. The message depends on type, and any other
     * type gets no message.
     */
    private fun showSkipDialog(type: String, onAccept: () -> Unit) {
        val builder: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(context)
        with(builder) {
            setPositiveButton(R.string.auth_info_email_skip_verification_button_text) { _, _ ->
                (this@CodeScreen).root.hideKeyboard()
                onAccept.invoke()
            }
            setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            setTitle(R.string.auth_info_email_skip_verification_title_text)
            when {
                type == "email" -> setMessage(R.string.auth_verif_email_ok_btn_hint_text)
                type == "phone" -> setMessage(R.string.auth_skip_verif_phone_hint)
            }
        }
        val dialog = builder.show()
        //ограничиваем ширину диалога шириной экрана и заданным размером
        val width = minOf(
            dialog.context.resources.displayMetrics.widthPixels,
            dialog.context.resources.getDimensionPixelSize(R.dimen.auth_email_dialog_width)
        )
        // The width is the smaller of the display width and auth_email_dialog_width. For example,
        // a 720 px display with a 960 px dimension gives 720. The height stays whatever the window
        // already has.
        dialog.window?.setLayout(width, dialog.window!!.attributes.height)
    }

    /**
     * Runs on every update event from the list and reads the code straight from the adapter's
     * items.
     */
    private fun verifyCodeFields() {
        val list = root.findViewById<RecyclerView>(R.id.list)
        val adp = list.adapter as? NewVerificationAdapter
        adp?.apply {
            val input = getInputedText(this)
            // Example: typing the fourth digit sends the code and sets isCodeSend. The next update
            // goes to the else branch and clears the flag, so a later update with four characters
            // sends the code again.
            if (input.length == 4 && !isCodeSend) {
                val args = arguments as? CodeArguments
                args?.apply {
                    view.hideKeyboard()
                    isCodeSend = true
                    viewModel.sendCode(this.type, input)
                }
            } else {
                isCodeSend = false
            }
        }
    }

    /**
     * Returns the input of the first "text_input" item. If there is no such item or its input is
     * null, it returns an empty string, which verifyCodeFields sees as length 0.
     */
    private fun getInputedText(adapter: NewVerificationAdapter): String =
        adapter.getItems().firstOrNull { it.formType == "text_input" }?.input
            ?: ""

    /**
     * time is a count of one-second steps. The button stays disabled, in the Caption style, until
     * the loop ends.
     */
    private fun startTimer(time: Long) {
        val newCodeBtn = root.findViewById<TextView>(R.id.resend_button)
        newCodeBtn.isEnabled = false
        newCodeBtn.isClickable = false
        TextViewCompat.setTextAppearance(newCodeBtn, R.style.Caption)

        // Cancelling first means that restarting, such as after a new-code response, replaces the
        // old countdown rather than running beside it.
        timerJob?.cancel()
        timerJob = lifeCycleScope.launch {
            // Example: a time of 60 shows 60, 59 and so on down to 1, about a second apart, then
            // enables the button. A time of 0 or less skips the loop.
            for (i in 0 until time.toInt()) {
                newCodeBtn.text =
                    context.getString(
                        R.string.auth_info_phone_newcode_after_time_hint_text,
                        time - i
                    )
                delay(1000)
            }
            // A finished countdown resets invalidCodeCount, which restores the new-code allowance
            // checked in getNewCode.
            invalidCodeCount = 0
            newCodeBtn.isEnabled = true
            newCodeBtn.setText(R.string.auth_recover_get_new_code_button)
            newCodeBtn.isClickable = true
            TextViewCompat.setTextAppearance(newCodeBtn, R.style.TextSecondary)
        }
    }
}
