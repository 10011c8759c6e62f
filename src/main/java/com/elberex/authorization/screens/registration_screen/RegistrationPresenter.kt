/*
 * Runs the registration screen: it toggles the button as the login text changes, rejects an empty
 * login and sends the registration request in a coroutine. The request and the follow-up account
 * save run on Dispatchers.IO, and result handling returns to the main dispatcher. On success it
 * may fire a data-drop event, saves the login bean and verification requirements, sets flags on
 * the verification storage and navigates to the after-login screen. Error codes become toasts
 * through ErrorHandler, code -1 shows a settings error, and any thrown exception shows an error
 * message.
 */
package com.elberex.authorization.screens.registration_screen

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.events.CoreEvents
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.showMessage
import com.elberex.core.toBoolean
import com.elberex.core.utils.StringUtils
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext

class RegistrationPresenter : Presenter<AuthRouter, RegistrationView, RegistrationInteractor, ScreenArguments>(),
        CoroutineScope {

    private val errorHandler: ErrorHandler =
            BaseApp.getApplication().assembly.getInstance(ErrorHandler::class.java)
    private val appStore: KeyValueStore =
            BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    private val verificationStorage: UserVerificationStorage =
            BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
    internal val analyticService: AuthAnalyticService =
            BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java)
    /**
     * The getter builds a new SupervisorJob on each read, so every launch gets its own parent job
     * on the main dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    fun checkLoginButton(login: String?) {
        if (StringUtils.isEmpty(login)) {
            view.setButtonDisabled()
        } else {
            view.setButtonEnabled()
        }
    }

    fun onButtonClick(login: String) {
        if (login.isEmpty()) {
            // An empty login never reaches the network; it shows the ErrorHandler text for code
            // 50014.
            showError(50014)
        } else {
            processRequest(login)
        }
    }

    /**
     * Shows progress and clears tokens on the main thread before the coroutine starts; progress is
     * hidden on every path that finishes or throws.
     */
    private fun processRequest(login: String) {
        view.fadeInProgress()
        interactor.clearTokens()

        launch {
            try {
                val result = withContext(Dispatchers.IO) {

                    interactor.registrationRequest(login)

                }.also {
                    // Runs only for a non-error result. It sends the register analytics event,
                    // clears tokens again and saves the account with an empty password and
                    // savePass true, all before the result is handled on the main dispatcher.
                    withContext(Dispatchers.IO) {
                        if (!it.isError && !StringUtils.isEmpty(login)) {
                            //analytics
                            analyticService.sendRegisterSuccessEvent()
                            interactor.clearTokens()
                            interactor.saveAccount(
                                it.success!!.profile.id,
                                login,
                                "",
                                true
                            )
                        }
                    }
                }

                view.fadeOutProgress()
                if (result.success != null) {
                    val profileBean = result.success?.profile
                        ?: return@launch showError(result.error.code)

                    // The default -1 makes a first login fire DataDrop. For example, stored 12 and
                    // new id 15 fires it, while stored 15 does not. This check must come before
                    // saveLoginBean, which writes the new id under the same key.
                    if (appStore.getInt("SP_PREVIOUS_ID", -1) != profileBean.id) {
                        BaseApp
                            .getApplication()
                            .appEventBus
                            .fireEventOnUiThread(CoreEvents.DataDrop())
                    }

                    interactor.saveLoginBean(result.success!!)
                    // When needVerify is missing, empty field and group lists are stored.
                    verificationStorage.set(profileBean.needVerify?.userFields ?: emptyList())
                    verificationStorage.setGroupsIdsForVerification(profileBean.needVerify?.groups
                        ?: emptyList())
                    analyticService.sendRegisterLoginSuccessEvent()
                    verificationStorage.fromRegistrationScreen = true
                    verificationStorage.isNeedToAcceptLicense = result.success!!.profile.isNeedLicenseAgree.toBoolean()
                    router.navigate(AuthRouter.toAfterLoginScreen())
                    return@launch
                }

                // Error codes other than -1 show a toast, and -1 shows the settings error instead.
                // A result with no success, no error flag and a code other than -1 only hides
                // progress.
                if (result.isError && result.error.code != -1) {
                    return@launch showError(result.error.code)
                }

                if (result.error.code == -1) {
                    view.showSettingsError()
                }
            } catch (e: Throwable) {
                // Any Throwable from the request, the account save or storage lands here. It hides
                // progress and shows CommonMessage.error built from the exception.
                e.printStackTrace()
                view.fadeOutProgress()
                view.showMessage(CommonMessage.error(e))
            }
        }
    }

    private fun showError(code: Int) {
        view.showToast(
                errorHandler.getStringForErrorWithContext(code))
    }
}
