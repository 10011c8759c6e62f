/*
 * Drives a password-setting screen in an authorization flow. It loads a list of components from
 * the interactor, reacts to "update" clicks from the input row by switching the send button and
 * re-checking the text against password rules, and on send posts the password and moves on. The
 * list in items is shared by the rule check, the send handler and hided, which each find the rules
 * row or the password row by its components and refresh it in the view. Checks and requests are
 * coroutines on the main dispatcher under one supervisor job, and rule rows can only be updated
 * once viewCreated has filled items.
 */
package com.elberex.authorization.screens.verification.password

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsHidedComponent
import com.elberex.core.data.PasswordRulesComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.api.PasswordRequestError
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.view.password_rules.PasswordChecker
import com.elberex.core.showMessage
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

open class PasswordPresenter : ListPresenter<AuthRouter, PasswordView, PasswordInteractor, PasswordArguments>(), OnComponentClickListener,
    CoroutineScope {

    /**
     * Stays null until loading in viewCreated succeeds; every lookup uses safe calls, so before
     * that, rule updates and hiding change nothing.
     */
    private var items: List<ComponentData>? = null
    private var passwordValidationJob: Job? = null
    private val verificationStorage: UserVerificationStorage = BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
    private val errorHandler: ErrorHandler = BaseApp.getApplication().assembly.getInstance(ErrorHandler::class.java)
    private val passwordChecker: PasswordChecker = BaseApp.getApplication().assembly.getInstance(PasswordChecker::class.java)
    private val analyticService: AuthAnalyticService = BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java)
    var password: String = ""
    /**
     * Last text handed to a check; it starts empty, so an empty first input counts as already
     * checked and starts nothing.
     */
    private var checkedPassword: String = ""
    /**
     * With a SupervisorJob as parent, a failing child coroutine does not cancel the other
     * children.
     */
    private val job = SupervisorJob()


    /**
     * All launched coroutines share one parent job, which is cancelled in destroy, so leaving the
     * screen cancels them together. passwordValidationJob is also cancelled explicitly in hided.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job


    override fun viewCreated() {
        super.viewCreated()

        // Any failure while loading, not only a network one, is printed and sends the user back to
        // login through back(); setProgress below runs at once without waiting for this load.
        this.launch {
            try {
                items = interactor.getDataForPassword(passwordChecker.rules, arguments.fromRegistration)
                items?.let { view.setData(it) }
            } catch (e: Throwable) {
                e.printStackTrace()
                back()
            }

        }

        setProgress()
    }

    override fun hided() {
        super.hided()
        passwordValidationJob?.cancel()
        // Finds the input row typed "password", adds IsHidedComponent to it and redraws it; the
        // pending rule check was cancelled first so its result cannot land after the screen is
        // hidden.
        items?.firstOrNull {
            (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "password"
        }?.let {
            it += IsHidedComponent
            view.refreshComponent(it)
        }
    }

    fun onPasswordChanged(password: CharSequence) {
        // Send is enabled only for text with a non-whitespace character, e.g. "   " keeps it
        // disabled.
        if (password.isNotBlank()) {
            view.enableSendBtn()
        } else view.disableSendBtn()
    }

    protected fun showError(code: Int) {
        val errorString = errorHandler.getStringForErrorWithContext(code)
        view.showToast(errorString)
    }

    fun validatePasswordWithDelay(password: String) {
        this.password = password
        // Skipped when offline or when the text equals the last value checked, so repeated
        // "update" events with the same input start no new check and leave a running one alone.
        // The earlier job is cancelled before a new one starts, so at most one check runs.
        if (interactor.isOnline() && checkedPassword != password) {
            passwordValidationJob?.cancel()
            // Blank input puts the default rules back into the rules row.
            if (password.isBlank()) {
                checkedPassword = password
                // No coroutine is needed here: the default rules are written straight into the
                // rules row.
                val rules = items?.firstOrNull {
                    it.data[PasswordRulesComponent::class.java] is PasswordRulesComponent
                }
                (rules?.data?.get(PasswordRulesComponent::class.java) as? PasswordRulesComponent)?.rules = passwordChecker.rules
                // A row without an AdapterPositionComponent keeps its new rules but is not
                // redrawn.
                val position = (rules?.data?.get(AdapterPositionComponent::class.java) as? AdapterPositionComponent)?.position
                if (position != null) view.refreshItem(position)
                return
            }
            // Stored before the check finishes.
            checkedPassword = password
            // The job becomes a child of the screen's job, and the rule check runs with the
            // original untrimmed text.
            passwordValidationJob = launch(coroutineContext) {
                val rules = passwordChecker.checkPasswordInProfile(password)
                val item = items?.firstOrNull {
                    it.data[PasswordRulesComponent::class.java] is PasswordRulesComponent
                }
                (item?.data?.get(PasswordRulesComponent::class.java) as? PasswordRulesComponent)?.rules = rules
                val position = (item?.data?.get(AdapterPositionComponent::class.java) as? AdapterPositionComponent)?.position
                if (position != null) view.refreshItem(position)
            }
        }

    }

    override fun back() {
        // Every back action, including a failed load in viewCreated, leaves this screen for login.
        router.goBackAndStartLogin()
    }


    private fun setProgress() {
        view.setProgress(arguments.currentProgress, arguments.maxProgress)
    }

    private fun showError(code: Int, log: Any?, location: Int) {
        val errorString = errorHandler.getStringForErrorWithContext(code)
        view.showToast(errorString)
    }

    fun onSendBtnClick() {
        view.hideKeyboard()
        if (interactor.isOnline()) {
            this.launch {
                try {
                    view.fadeInProgress()
                    // The request runs on the IO dispatcher while progress is shown; the result is
                    // handled back on the main dispatcher.
                    val response = withContext(Dispatchers.IO) {
                        // The server receives the trimmed text, and saveAccountPassword below
                        // receives the same trimmed text.
                        interactor.setPasswordRequest(password.trim())
                    }
                    if (response.isError) {
                        when (response.error.code) {
                            // For code 2004 the server's log is read as PasswordRequestError (null
                            // if it has another type) and turned into rules for the rules row.
                            2004 -> {
                                val rules = items?.firstOrNull {
                                    it.data[PasswordRulesComponent::class.java] is PasswordRulesComponent
                                }
                                (rules?.data?.get(PasswordRulesComponent::class.java) as? PasswordRulesComponent)?.rules = passwordChecker.setRules(
                                    response.error.log as? PasswordRequestError
                                )
                                val position = (rules?.data?.get(AdapterPositionComponent::class.java) as? AdapterPositionComponent)?.position
                                if (position != null) view.refreshItem(position)
                            }
                        }
                        // The toast is shown for every error code, 2004 included, after any rules
                        // update.
                        showError(response.error.code)
                    } else {
                        // Only non-blank text is saved; then the event is sent, "password" is
                        // removed from the pending verification screens and the flow moves to the
                        // after-login screen.
                        if (password.isNotBlank()) {
                            interactor.saveAccountPassword(password.trim())
                        }
                        analyticService.sendVerificationPasswordEvent()
                        verificationStorage.removeScreen("password")
                        router.navigate(AuthRouter.toAfterLoginScreen())
                    }
                } catch (e: Throwable) {
                    view.showMessage(CommonMessage.error(e))
                } finally {
                    // Runs after success, error response or exception alike, so the progress
                    // indicator never stays on.
                    view.fadeOutProgress()
                }
            }
        } else view.showNetworkError()
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {


        when (argument) {
            "update" -> {
                // A row without a UserInputComponent counts as empty input, which disables send.
                val password = (item.data[UserInputComponent::class.java] as? UserInputComponent)?.input ?: ""
                onPasswordChanged(password)
                validatePasswordWithDelay(password)
            }
        }
    }

    override fun destroy() {
        super.destroy()
        passwordValidationJob?.cancel()
        // Cancelling the parent job also stops the initial load and any send request still
        // running.
        job.cancel()
    }

}
