/*
 * Drives a login screen that is shown as a list of components. When the view is created, it loads
 * auth components through the interactor and shows them, or falls back to onEmpty. It then updates
 * the registration and back buttons. Login results come into saveAuthResult, which either stores
 * the profile and verification state and navigates on, or turns error codes into a settings error,
 * a lock screen or a toast. Services are lazily resolved on first access, and subclasses adjust
 * behaviour through the open hooks.
 */
package com.elberex.authorization.screens.login

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.data.requests.LoginError
import com.elberex.authorization.data.requests.LoginRequestBean
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.toBoolean
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.blocking_message.BlockingMessageDataStorage
import com.elberex.core.screens.wrapper_screen.ChildWrapperEmptyInterface
import com.elberex.core.services.LocaleAnalytic
import com.elberex.core.services.LocaleRepository
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.usecase.GetDownloadsUseCase
import com.elberex.core.usecase.RemoveDownloadsUseCase
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class CommonLoginPresenter : ListPresenter<AuthRouter, CommonLoginView, CommonLoginInteractor, ScreenArguments>(),
    OnComponentClickListener, ChildWrapperEmptyInterface {
    /**
     * Holds the most recent list from getAuth. It is null until the first success, and an error
     * leaves the previous value in place.
     */
    protected var data: List<ComponentData>? = null
    private val errorHandler: ErrorHandler by lazy(CommonLoginPresenterSpecialInlinedLazyInjectClosure)
    private val blockingMessageDataStorage: BlockingMessageDataStorage by lazy(CommonLoginPresenterSpecialInlinedLazyInjectClosure2)
    private val verificationStorage: UserVerificationStorage by lazy(CommonLoginPresenterSpecialInlinedLazyInjectClosure3)

    protected val configurationManager: ConfigurationManager by lazy(CommonLoginPresenterSpecialInlinedLazyInjectClosure4)
    val analyticService: AuthAnalyticService by lazy(CommonLoginPresenterSpecialInlinedLazyInjectClosure5)
    internal val localeAnalytic: LocaleAnalytic by lazy(CommonLoginPresenterSpecialInlinedLazyInjectClosure6)
    internal val localeRepository: LocaleRepository by lazy(CommonLoginPresenterSpecialInlinedLazyInjectClosure7)

    /**
     * Main-dispatcher scope with its own Job, used here only to run the language-selection step.
     * Nothing shown cancels it.
     */
    internal val coroutineScope = CoroutineScope(Dispatchers.Main + Job())

    internal val removeDownloadsUseCase: RemoveDownloadsUseCase by lazy(CommonLoginPresenterSpecialInlinedLazyInjectClosure8)
    internal val getDownloadsUseCase: GetDownloadsUseCase by lazy(CommonLoginPresenterSpecialInlinedLazyInjectClosure9)

    /**
     * The first component load is triggered as soon as the view exists, with no separate call
     * needed.
     */
    override fun viewCreated() {
        super.viewCreated()
        onRefresh()
    }

    /**
     * Runs every time the screen appears, so stale login input is cleared and the language label
     * is re-read even when returning from another screen.
     */
    override fun showed() {
        super.showed()
        interactor.clearLoginData()
        view.setInterfaceLanguage(localeRepository.getInterfaceLanguage())
    }

    override fun onRefresh() {
        super.onRefresh()
        interactor.getAuth(
            MainThreadEmitBuilder<List<ComponentData>>()
                .onStart { view.fadeInProgress() }
                .onSuccess { result, _ ->
                    data = result
                    // A null or empty result skips setData and calls onEmpty, so the view keeps
                    // whatever it showed before. For example, an empty list from the server means
                    // setData is never called.
                    data?.takeIf { it.isNotEmpty() }?.let { view.setData(it) } ?: onEmpty()
                }
                .onError { view.showConnectionError() }
                .onCompleted {
                    // Progress is hidden before onGetAuthComplete, so the button updates happen
                    // after the list state is settled.
                    view.fadeOutProgress()
                    onGetAuthComplete()
                }
                .build()
        )
    }

    open fun onGetAuthComplete() {
        updateRegistrationButton()
        updateBackButton()
    }

    open fun canShowRegistration(): Boolean {
        return configurationManager.getConfiguration().isRegistrationEnabled()
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        //empty
    }

    open fun needShowArrowBack(): Boolean {
        // Both conditions are needed. A stack length of 1 hides the arrow, and so does a longer
        // stack when this screen is the router's first screen.
        return router.getLength() > 1 && !router.isFirstScreen(screen)
    }

    /**
     * Connectivity is checked first, so offline taps only show the connection error. In
     * login/password mode the registration screen opens directly. Otherwise a LoginRequestBean
     * request runs, with its steps supplied by closure objects bound to this presenter.
     */
    fun onRegistrationClick() {
        if (!interactor.isOnline()) {
            view.showConnectionError()
            return
        }

        if (interactor.isLoginPassEnabled()) {
            router.startRegistrationScreen()
        } else {
            runCoroutine<LoginRequestBean> {
                execute(CommonLoginPresenterOnRegistrationClickClosure1x1(this@CommonLoginPresenter))
                onStart(CommonLoginPresenterOnRegistrationClickClosure1x2(this@CommonLoginPresenter))
                onSuccess(CommonLoginPresenterOnRegistrationClickClosure1x3(this@CommonLoginPresenter))
                onCompleted(CommonLoginPresenterOnRegistrationClickClosure1x4(this@CommonLoginPresenter))
            }
        }
    }

    /**
     * Either runs command at once or defers it behind a warning dialog. When deferred, the command
     * is handed to the dialog wrapped in a closure, and if the domain lookup fails, command never
     * runs.
     */
    protected fun checkOldCompanyForUnitedBuild(command: () -> Unit) {
        val oldCompanyId = interactor.getOldCompanyId()
        val currentCompanyId = interactor.getCurrentCompanyId()
        val isUnitedBuild = BaseApp.getApplication().assembly
            .getNamedInstance(Boolean::class.javaObjectType, IsUnitedBuild::class.java)
        // The warning path requires the united-build flag, a non-zero old company id and an old id
        // different from the current one. For example, old 0 or old equal to current runs command
        // immediately.
        if (isUnitedBuild && oldCompanyId != 0 && oldCompanyId != interactor.getCurrentCompanyId()) {
            interactor.getDomains(
                currentCompanyId = currentCompanyId,
                oldCompanyId = oldCompanyId,
                emitter = MainThreadEmitBuilder<Pair<String, String>>()
                    .onSuccess { domains, _ ->
                        view.showWarningDeletingStatistics(
                            currentDomain = domains.first,
                            oldDomain = domains.second,
                            command = CommonLoginPresenterCheckOldCompanyForUnitedBuildClosure1x1(command)
                        )
                    }
                    // Doing nothing on fail and onComplete
                    .build()
            )
        } else {
            command.invoke()
        }
    }

    /**
     * A non-null success is handled first, even if error is also set. When both are null, nothing
     * happens.
     */
    fun saveAuthResult(auth: LoginRequestBean, authType: String? = null) {
        if (auth.success != null) {
            val profile: ProfileBean? = auth.success.profile
            // The flag is true only when hasBlockedMessages equals 1. A missing user_state gives
            // false.
            this.blockingMessageDataStorage.setBlockingMessageFlag(auth.success.user_state?.hasBlockedMessages == 1)
            if (profile == null) {
                // Success with no profile is shown as an error using auth.error.code, or as a
                // connection error when auth.error is absent.
                val missingProfileError = auth.error
                if (missingProfileError != null) this.showError(missingProfileError.code) else view.showConnectionError()
            } else {
                this.analyticService.sendAuthSuccessEvent()
                // Fires DataDrop whenever the stored previous id differs from the new profile id.
                // For example, stored 5 and profile 7 fire the event before the new login bean is
                // saved.
                if (this.interactor.getIntFromStore("SP_PREVIOUS_ID") != profile.id) {
                    BaseApp.getApplication().appEventBus.fireEventOnUiThread(CoreEvents.DataDrop())
                }

                this.interactor.saveLoginBean(auth.success, authType)
                // The verification list always gets one extra element: FIELD_GROUPS when groups is
                // non-empty, otherwise an empty string. For example, userFields [a] with no groups
                // gives [a, ""].
                val groups = profile.needVerify?.groups
                verificationStorage.set(
                    needToVerify = (profile.needVerify?.userFields ?: emptyList())
                        .plus(
                            element = if (groups.isNullOrEmpty()) "" else ProfileBean.FIELD_GROUPS
                        )
                )
                verificationStorage.setGroupsIdsForVerification(
                    profile.needVerify?.groups ?: emptyList()
                )
                // The company update and license flag are set after saveLoginBean and before
                // navigation, so storage is complete when the after-login route is taken.
                interactor.updateCurrentCompany()
                verificationStorage.isNeedToAcceptLicense = auth.success.profile.isNeedLicenseAgree.toBoolean()
                router.navigate(AuthRouter.toAfterLoginScreen())
            }
        } else if (auth.error != null) {
            val error = auth.error ?: return
            // The cache is cleared for every error code, including the early-return cases below.
            view.clearCache()

            // Code -1 shows the settings error instead of a toast.
            if (error.code == -1) {
                view.showSettingsError()
                return
            }

            // Code 3017 opens the lock screen for expiresIn seconds. It falls back to 0 when log
            // is not a LoginError or expiresIn is null, and the credential hook runs first.
            if (error.code == 3017) {
                val time = (error.log as? LoginError)?.expiresIn ?: 0
                updateUserCredentials()
                router.startLoginLockScreen(seconds = time)
                return
            }

            this.showError(auth.error.code)
        }
    }

    fun showError(code: Int) {
        // Code 1009 is silently suppressed, so no toast appears. All other codes are mapped to
        // text by the error handler.
        if (code == 1009) return
        view.showToast(this.errorHandler.getStringForErrorWithContext(code))
    }

    /**
     * Title and description are read from the component's class-keyed map. Either one comes out
     * null when that component is absent or of another type.
     */
    private fun updateRegistrationButton() {
        if (canShowRegistration()) {
            val data = interactor.createRegistrationButtonComponent()
            val title = (data.data[TitleComponent::class.java] as? TitleComponent)?.title
            val description = (data.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
            view.showRegistrationButton(title, description)
        } else {
            view.hideRegistrationButton()
        }
    }

    /**
     * Called here only from the 3017 lock branch of saveAuthResult.
     */
    open fun updateUserCredentials() {
        // Method for override
    }

    fun updateBackButton() {
        if (needShowArrowBack()) {
            view.showBackButton()
        } else {
            view.hideBackButton()
        }
    }

    /**
     * Progress callbacks of the login and code requests.
     */
    fun handleStart(): () -> Unit = { view.fadeInProgress() }

    /**
     * Returns a lambda, unlike loginOnCompleted, which hides progress immediately when called.
     */
    fun handleCompleted(): () -> Unit = { view.fadeOutProgress() }

    fun loginOnStart() = view.fadeInProgress()

    fun loginOnCompleted() = view.fadeOutProgress()

    fun resendOnStart() = view.fadeInProgress()

    fun resendOnCompleted() = view.fadeOutProgress()

    fun onLoginHelpClick(isShowRestoreBtn: Boolean = false) {
        router.navigate(AuthRouter.toLoginHelpScreen(isShowRestoreBtn))
    }

    /**
     * The chosen language is handled in a coroutine on the main-dispatcher scope, by a closure
     * that receives the language and this presenter.
     */
    fun onSelectLanguageClick() {
        view.showSelectInterfaceLangDialog(localeRepository.getInterfaceLocaleList()) { interfaceLang ->
            coroutineScope.launch(
                block = CommonLoginPresenterOnSelectLanguageClickClosure1x1(interfaceLang, this@CommonLoginPresenter)
            )
        }
    }
}
