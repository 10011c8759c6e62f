/*
 * Drives the login-and-password form. Clicks from the form arrive in onComponentClick, and every
 * login attempt goes through login(). That method checks the connection, runs the request inside
 * checkOldCompanyForUnitedBuild, shows progress while it runs, stores the account and then hands
 * the result to saveAuthResult. The form's adapter registers a LoginPassProvider, which the
 * presenter uses to clear the password after a lock or a password change.
 */
package com.elberex.authorization.screens.login.login_pass

import com.elberex.authorization.data.requests.LoginRequestBean
import com.elberex.authorization.screens.login.CommonLoginPresenter
import com.elberex.core.data.ComponentData
import com.elberex.core.data.LoginPasswordComponent
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.screens.wrapper_screen.EmptyWrapperListener
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.showMessage
import com.elberex.screens.ResultScreenArguments

/**
 * Login with login and password. The form reports "click_login", "click_save_password",
 * "click_help" and "click_biometric"; a login unlocked by biometrics on the previous screen logs in
 * with the stored account at once.
 */
class LoginPassPresenter : CommonLoginPresenter(), LoginPassChangeListener {

    companion object {
        const val ARG_LOGIN_CLICK = "click_login"
        const val ARG_HELP_CLICK = "click_help"
        const val ARG_BIOMETRIC_CLICK = "click_biometric"
    }

    override var listener: EmptyWrapperListener? = null

    /**
     * Null until the form's adapter registers itself. Every use goes through ?., so calls made
     * before that do nothing.
     */
    private var loginPassProvider: LoginPassChangeListener.LoginPassProvider? = null

    /**
     * The screen must be built with a LoginPassInteractor, or this cast throws.
     */
    override fun getInteractor(): LoginPassInteractor {
        return super.getInteractor() as LoginPassInteractor
    }

    override fun setLoginPassProvider(provider: LoginPassChangeListener.LoginPassProvider) {
        loginPassProvider = provider
    }

    override fun viewCreated() {
        super.viewCreated()
        // Biometrics were already confirmed on the login type screen.
        val biometricLogin = (arguments as? LoginScreenArguments)?.byBiometricLogin
        // isNullOrEmpty means a missing argument, a different argument type or an empty login all
        // skip the automatic login. Only the presence of the value counts; the login string itself
        // is not used here.
        if (!biometricLogin.isNullOrEmpty()) {
            loginWithStoredAccount()
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        super.onComponentClick(item, argument)
        when (argument) {
            ARG_LOGIN_CLICK -> {
                // If the item has no LoginPasswordComponent, the click is ignored.
                val form = item.data[LoginPasswordComponent::class.java] as? LoginPasswordComponent ?: return
                view.hideKeyboard()
                login(form.login, form.password, form.savePassword)
            }
            ARG_HELP_CLICK -> {
                view.hideKeyboard()
                onLoginHelpClick(true)
            }
            // Only a true result logs in; a false one leaves the form as it is.
            ARG_BIOMETRIC_CLICK -> view.showBiometricAuth { success ->
                if (success) loginWithStoredAccount()
            }
        }
    }

    /**
     * A missing login or password becomes an empty string, so the request still runs with whatever
     * was stored.
     */
    private fun loginWithStoredAccount() {
        val account = interactor.getLastAccount()
        login(account.login ?: "", account.password ?: "", account.isSavePasswordCheckBox)
    }

    /**
     * When offline, nothing is sent and only the connection error is shown. The login is trimmed
     * both for the request and for the saved account, while the password is used exactly as typed.
     */
    private fun login(login: String, password: String, savePassword: Boolean) {
        if (!interactor.isOnline()) {
            view.showConnectionError()
            return
        }
        checkOldCompanyForUnitedBuild {
            interactor.loginPasswordRequest(
                login.trim(),
                password,
                MainThreadEmitBuilder<LoginRequestBean>()
                    .onStart { view.fadeInProgress() }
                    .onSuccess { result, _ ->
                        // The account is remembered before the next step opens.
                        result.success?.profile?.let {
                            // Skipped when the response has no profile, so no account is stored;
                            // saveAuthResult still runs below.
                            interactor.saveAccount(it.id, login.trim(), password, savePassword)
                        }
                        saveAuthResult(result, "login")
                    }
                    .onError { view.showMessage(CommonMessage.error(it)) }
                    .onCompleted { view.fadeOutProgress() }
                    .build()
            )
        }
    }

    /**
     * A locked login keeps no password in the form.
     */
    override fun updateUserCredentials() {
        loginPassProvider?.clearPassword()
    }

    override fun setResultArguments(arguments: ResultScreenArguments) {
        super.setResultArguments(arguments)
        // The password was changed, so the one in the form is stale.
        if (arguments is LoginChangedResultArguments) {
            loginPassProvider?.clearPassword()
        }
    }

    override fun needShowArrowBack(): Boolean {
        // The back arrow also shows when the configuration's isFewAuth is true, even if the base
        // would hide it.
        return super.needShowArrowBack() || configurationManager.configuration.isFewAuth()
    }
}
