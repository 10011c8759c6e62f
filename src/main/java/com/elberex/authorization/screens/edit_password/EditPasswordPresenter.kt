/*
 * Runs the password-reset screen. Input toggles the save button. Typed passwords are checked by
 * PasswordChecker in Main-dispatcher coroutines, and saving sends the recovery arguments plus the
 * new password through the interactor on the IO dispatcher. Results reach the view as rule lists,
 * error toasts or a success alert. The shared `password` field skips repeated checks and stops the
 * initial rules from being shown again once input exists.
 */
package com.elberex.authorization.screens.edit_password

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.screens.login.login_pass.LoginChangedResultArguments
import com.elberex.core.showMessage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.PasswordRequestError
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.utils.StringUtils
import com.elberex.core.view.password_rules.PasswordChecker
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

class EditPasswordPresenter @Inject constructor(
        private val errorHandler: ErrorHandler
) : Presenter<AuthRouter, EditPasswordAndroidView, EditPasswordInteractor, EditPasswordArguments>(), CoroutineScope {

    /**
     * Each read builds a new Job, so every launch in this class gets its own parent Job rather
     * than a shared one.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Holds only the latest validation coroutine, so newer input or destroy() can cancel a pending
     * check.
     */
    private var passwordValidationJob: Job? = null
    private val passwordChecker: PasswordChecker = BaseApp.getApplication().assembly.getInstance(PasswordChecker::class.java)
    private val rateAppService: RateAppService = BaseApp.getApplication().assembly.getInstance(RateAppService::class.java)
    /**
     * Last value saved or validated; it stays empty until the first of those.
     */
    private var password = ""

    fun onInputValidatePassword(pass: String) {
        if (StringUtils.isEmpty(pass)) {
            view.disableSaveButton()
        } else {
            view.enableSaveButton()
        }
    }
    override fun showed() {
        super.showed()
        // Default rules are shown only before any input was saved or validated, so later results
        // are not overwritten.
        if (password.isEmpty()) {
            val rules = passwordChecker.rules
            view.setPasswordRules(rules)
        }

    }
    fun onSaveClick(pass: String) {
        password = pass
        launch {
            try {
                view.fadeInProgress()
                val bean = withContext(Dispatchers.IO) {
                    interactor.saveRecoveryPassword(
                            arguments.type,
                            arguments.preferredType,
                            arguments.input,
                            arguments.code,
                            pass
                    )
                }
                // Error 2004 carries a PasswordRequestError in `log`, which setRules turns into
                // the displayed rules; any other type casts to null.
                if (bean.isError) {
                    val error = bean.error
                    showError(error.code)
                    if (error.code == 2004) {
                        view.setPasswordRules(passwordChecker.setRules(error.log as? PasswordRequestError))
                    }
                } else {
                    // A success path clears the interactor's stored password before confirming to
                    // the user.
                    rateAppService.onNegativeEvent()
                    interactor.clearPassword()
                    view.showAlertSuccess()
                }
            } catch (e: Throwable) {
                view.showMessage(CommonMessage.error(e))
            } finally {
                // Runs on success, server error and thrown exception alike, so the progress
                // indicator is always hidden.
                view.fadeOutProgress()
            }
        }
    }

    protected fun showError(code: Int) {
        val message = errorHandler.getStringForErrorWithContext(code)
        view.showToast(message)
    }

    fun validatePasswordWithDelay(password: String) {

        // Skips empty input, offline state and a repeat of the previous value, e.g. "abc1" typed
        // after "abc1".
        if (!password.isEmpty() && interactor.isOnline() && password != this.password) {
            this.password = password
            passwordValidationJob?.cancel()
            passwordValidationJob = launch(coroutineContext) {
                view.setPasswordRules(passwordChecker.checkRestore(
                        arguments.type,
                        arguments.preferredType,
                        arguments.input,
                        arguments.code,
                        password))

            }
        }
    }

    override fun destroy() {
        super.destroy()
        passwordValidationJob?.cancel()
    }

    /**
     * Leaves this screen and opens login with default arguments.
     */
    fun onGoToAuthClick() {
        router.goBackAndStartLogin(LoginChangedResultArguments())
    }
}
