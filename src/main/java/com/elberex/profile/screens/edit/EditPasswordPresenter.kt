/*
 * Drives a two-step password change screen. The first Done sends the entered text to the
 * interactor for validation. On success it stores that text as oldPassword and switches the view
 * to new-password fields; the second Done sends oldPassword with the new text for update.
 * oldPassword and newPassword are the shared state: a non-empty oldPassword marks the second step,
 * and strength checks in validatePasswordWithDelay run only then. Network calls run on
 * Dispatchers.IO inside coroutines tied to presenterJob, with view updates back on the main
 * dispatcher, and destroy cancels them.
 */
package com.elberex.profile.screens.edit

import com.elberex.core.showMessage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.PasswordRequestError
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.utils.StringUtils
import com.elberex.core.view.password_rules.PasswordChecker
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditPasswordPresenter :
    Presenter<ProfileAndroidRouter, EditPasswordAndroidView, EditPasswordInteractor, ScreenArguments>(),
    CoroutineScope {
    private val passwordChecker = BaseApp.getApplication().assembly.getInstance(
        PasswordChecker::class.java)
    /**
     * Holds the latest strength check, so newer input cancels the previous one before its result
     * reaches the view.
     */
    private var passwordValidationJob: Job? = null
    private val tracker = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)
    var oldPassword = ""
    var newPassword = ""


    override fun hided() {
        view.hideKeyboard()
    }

    override fun showed() {
        super.showed()
        // Syncs newPassword with the field on show; with an accepted old password and an empty
        // field, the default rules are shown again.
        newPassword = view.getInputPassword()
        if (newPassword.isBlank() && !oldPassword.isBlank()) {
            view.setPasswordRules(passwordChecker.rules)
        }
    }

    fun onDoneClick(password: String) {
        view.hideKeyboard()
        // When offline, nothing is launched and only the network error is shown.
        if (interactor.isOnline()) {
            tracker.sendAction("profile_change_pass_btn")
            launch {
                try {
                    // First step: the entered text is kept as oldPassword only after the server
                    // accepts it, so the next Done repeats the check otherwise.
                    if (oldPassword.isEmpty()) {
                        view.fadeInProgress()
                        val checkResult = withContext(Dispatchers.IO) {
                            interactor.validatePassword(password)
                        }
                        if (checkResult.isError) {
                            view.showInputError()
                            oldPassword = ""
                        } else {
                            oldPassword = password
                            view.setInputNewPasswordFields()
                            view.setPasswordRules(passwordChecker.rules)
                        }
                    } else {
                        newPassword = password
                        view.fadeInProgress()
                        val result = withContext(Dispatchers.IO) {
                            interactor.updatePassword(oldPassword, newPassword)
                        }
                        if (result.isError) {
                            // The analytics event depends only on the server code. Code 2004 also
                            // passes the error's log, when it is a PasswordRequestError, to the
                            // checker so it can rebuild the rules shown.
                            if (result.error.code == 2006) {
                                tracker.sendAction("profile_change_pass_equal_login_email")
                            } else if (result.error.code == 2005) {
                                tracker.sendAction("profile_change_pass_equal_pass_toast")

                            }
                            if (result.error.code == 2004) {
                                view.setPasswordRules(passwordChecker.setRules(result.error.log as? PasswordRequestError))
                            }
                            view.showToast(interactor.getStringByErrorCode(result.error.code))

                        } else {
                            // Credentials are saved only for a non-empty password, but the success
                            // toast and the navigation back happen either way.
                            if (!StringUtils.isEmpty(password)) {
                                interactor.saveAccountPassword(password)
                                interactor.saveUserCredentials(result.success)
                            }
                            view.showProfileChangedToast()
                            router.back()
                        }
                    }
                } catch (e: Throwable) {
                    view.showMessage(CommonMessage.error(e))
                } finally {
                    view.fadeOutProgress()
                }
            }
        } else {
            view.showNetworkError()
        }
    }


    fun onPasswordChanged(password: CharSequence) {
        if (password.isBlank()) {
            view.disableSaveButton()
        } else {
            view.enableSaveButton()

        }
        // Clearing newPassword means the next validatePasswordWithDelay call with the same text
        // passes the newPassword != password test and is checked again.
        newPassword = ""
    }


    private val presenterJob = Job()

    /**
     * Coroutines launched from here share one parent Job, which is cancelled on destroy.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + presenterJob

    /**
     * Check strength of new password.
     * */
    fun validatePasswordWithDelay(password: String) {
        // Before the old password is accepted, nothing happens here. Afterwards, blank, offline or
        // unchanged input resets the view to the default rules instead of starting a check.
        if (!oldPassword.isBlank()) {
            if (password.isNotBlank() && interactor.isOnline() && newPassword != password) {
                newPassword = password
                passwordValidationJob?.cancel()
                passwordValidationJob = launch(coroutineContext) {
                    val result = passwordChecker.checkPasswordInProfile(password)
                    view.setPasswordRules(result)
                }
            } else {
                view.setPasswordRules(passwordChecker.rules)
            }
        }
    }

    override fun destroy() {
        super.destroy()
        passwordValidationJob?.cancel()
        // Cancels the pending check and then the parent job, which also stops any request still
        // running from onDoneClick.
        presenterJob.cancel()
    }
}
