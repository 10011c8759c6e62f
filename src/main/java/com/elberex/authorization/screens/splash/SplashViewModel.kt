/*
 * Runs the splash screen's startup as a chain of states. It first resolves a company id from the
 * optional deeplink and loads that company's configuration. It then makes sure an interface locale
 * exists and either opens a login screen or syncs content, checks for an update and opens the main
 * screen. load starts the chain, processState moves from one State to the next by calling itself,
 * and any throwable that escapes is turned by load into navigation, a logout and retry, or a
 * Result on stateFlow. Steps that depend on a dialog wait on a CompletableDeferred until the
 * user's choice completes it.
 */
package com.elberex.authorization.screens.splash

import androidx.lifecycle.viewModelScope
import com.elberex.auth_api.usecase.HasUpdateUseCase
import com.elberex.auth_api.usecase.LogoutUseCase
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.usecase.GetContentUseCase
import com.elberex.authorization.usecase.IsAuthorizedUseCase
import com.elberex.authorization.usecase.IsDataDroppedUseCase
import com.elberex.common.features.configuration.configuration_api.usecase.GetConfigurationUseCase
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.experemental.usecase.onComplete
import com.elberex.core.features.locale.dialog.SelectContentLocaleDialog
import com.elberex.core.features.locale.usecase.ContentLanguageNotExistsThrowable
import com.elberex.core.features.locale.usecase.GetContentLocaleUseCase
import com.elberex.core.features.locale.usecase.SetContentLocaleUseCase
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.CodeException
import com.elberex.core.services.LocaleAnalytic
import com.elberex.core.services.LocaleModel
import com.elberex.core.services.LocaleRepository
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.core.usecase.DeleteUpdateApkUseCase
import com.elberex.deeplink_api.data.CompanyIdInfoModel
import com.elberex.deeplink_api.dialog.ChangeCompanyDialog
import com.elberex.deeplink_api.usecase.ConflictCompanyIdThrowable
import com.elberex.deeplink_api.usecase.GetCompanyIdUseCase
import com.elberex.deeplink_api.usecase.NoCompanyIdThrowable
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion

class SplashViewModel(
    private val changeDialog: ChangeCompanyDialog,
    private val getCompanyIdUseCase: GetCompanyIdUseCase,
    private val isAuthorizedUseCase: IsAuthorizedUseCase,
    private val hasUpdateUseCase: HasUpdateUseCase,
    private val getConfigurationUseCase: GetConfigurationUseCase,
    private val getContentUseCase: GetContentUseCase,
    private val logoutUseCase: LogoutUseCase,
    private val getContentLocaleUseCase: GetContentLocaleUseCase,
    private val setContentLocaleUseCase: SetContentLocaleUseCase,
    private val deleteUpdateApkUseCase: DeleteUpdateApkUseCase,
    private val authAnalyticService: AuthAnalyticService,
    private val localeAnalytic: LocaleAnalytic,
    private val isDataDroppedUseCase: IsDataDroppedUseCase,
    private val localeRepository: LocaleRepository
) : ElberexViewModel() {

    /**
     * Starts as Loading(0); the chain later moves it to WaitForUser, Error or Success.
     */
    val stateFlow: MutableStateFlow<Result> = MutableStateFlow(Result.Loading(0))

    /**
     * Each call launches a separate chain in viewModelScope, so calling it again while a chain is
     * still running starts a second chain alongside it.
     */
    fun load(deeplink: String?) {
        viewModelScope.launch(Dispatchers.Main) {
            try {
                processState(State.Wait(deeplink))
            } catch (e: Throwable) {
                // A missing company id opens the united URL screen. Codes in ignoreErrorCodeList
                // leave the user waiting on this screen, codes in logoutErrorCodeList log out and
                // retry, and any other throwable becomes Result.Error.
                if (e is NoCompanyIdThrowable) {
                    navigate(AuthRouter.toUnitedUrlScreen())
                } else if (e is CodeException && e.code in ignoreErrorCodeList) {
                    stateFlow.emit(Result.WaitForUser())
                } else if (e is CodeException && e.code in logoutErrorCodeList) {
                    logout(deeplink)
                } else {
                    stateFlow.emit(Result.Error(e))
                }
                // The stack trace is printed in every branch, including those that recover.
                e.printStackTrace()
            }
        }
    }

    /**
     * Once logout completes, load runs again with the same deeplink; if the new chain hits a
     * logout code again, the cycle repeats.
     */
    private fun logout(deeplink: String?) {
        logoutUseCase(Unit).onComplete { load(deeplink) }
    }

    /**
     * Usually the deferred is completed at once with the use case result. On
     * ConflictCompanyIdThrowable the change-company dialog is shown with the deferred and the
     * error, and await suspends until that deferred is completed. Any other throwable is rethrown
     * to load.
     */
    private suspend fun getCompanyId(deeplink: String?): CompanyIdInfoModel {
        val deferred = CompletableDeferred<CompanyIdInfoModel>()

        try {
            deferred.complete(getCompanyIdUseCase.execute(deeplink))
        } catch (e: Throwable) {
            when (e) {
                is ConflictCompanyIdThrowable -> dialog(changeDialog(SplashViewModelGetCompanyIdClosure2(deferred, e)))
                else -> throw e
            }
        }

        return deferred.await()
    }

    private suspend fun receiveConfiguration(companyId: Int): ConfigurationBean {
        return getConfigurationUseCase.execute(companyId)
    }

    /**
     * Follows the same deferred pattern as getCompanyId, except that any other error completes the
     * deferred exceptionally. await then rethrows that error, so setContentLocaleUseCase is not
     * reached.
     */
    private suspend fun checkLocale() {
        val deferred = CompletableDeferred<LocaleModel>()

        try {
            deferred.complete(getContentLocaleUseCase.execute(Unit))
        } catch (e: Throwable) {
            when (e) {
                is ContentLanguageNotExistsThrowable -> dialog(
                    SelectContentLocaleDialog(
                        e.locales,
                        SplashViewModelCheckLocaleClosure2(deferred)
                    )
                )
                else -> deferred.completeExceptionally(e)
            }
        }

        setContentLocaleUseCase.execute(deferred.await())
    }

    private suspend fun receiveData(isDataDropped: Boolean) {
        // The performance event is started here and stopped only after the content flow has
        // finished and the deferred has been awaited.
        authAnalyticService.startLoadingPerformanceEvent(isDataDropped)
        val deferred = CompletableDeferred<Unit>()
        val flow = getContentUseCase.execute(GetContentUseCase.Arguments(false))

        // flowOn moves only the upstream producer onto Dispatchers.IO; collecting still happens in
        // the caller's context, which is Main when the call comes from load.
        flow
            .flowOn(Dispatchers.IO)
            .onCompletion(SplashViewModelReceiveDataClosure2(deferred))
            .collect(SplashViewModelReceiveDataClosure3(this))

        // Waits for the deferred handed to the onCompletion handler, so the stop event and the
        // next state both depend on that handler completing it.
        deferred.await()
        authAnalyticService.stopLoadingPerformanceEvent(isDataDropped)
    }

    /**
     * Any failure of the update check counts as no update, so it never reaches load's error
     * handling.
     */
    private suspend fun hasUpdate(): Boolean {
        return try {
            hasUpdateUseCase.execute(Unit)
        } catch (e: Throwable) {
            false
        }
    }

    private suspend fun isAuthorized(): Boolean {
        return isAuthorizedUseCase.execute(Unit)
    }

    private suspend fun isDataDropped(): Boolean {
        return isDataDroppedUseCase.execute(Unit)
    }

    /**
     * Each branch calls processState for the next state, so the whole path runs as one nested
     * suspend call, and an exception at any depth surfaces in load.
     */
    private suspend fun processState(state: State) {
        when (state) {
            is State.Wait -> {
                val info = getCompanyId(state.deeplink)
                processState(
                    State.Configure(
                        companyId = info.id,
                        isUnited = info.isUnited
                    )
                )
            }
            is State.Configure -> {
                authAnalyticService.startLoadingConfigEvent()
                val config = receiveConfiguration(state.companyId)
                // Configuration entries with a null type are dropped.
                val authTypeList = config.authTypes.mapNotNull { it.type }

                // With no stored interface locale, the default is saved and reported to analytics,
                // and the activity is restarted. The chain then starts again from Wait with a null
                // deeplink, so the original deeplink is not passed on.
                if (!localeRepository.isInterfaceLocaleExists()) {
                    val locale = localeRepository.getInterfaceLocaleSameDefault()
                    localeRepository.setInterfaceLocale(locale)
                    localeAnalytic.sendInterfaceLocaleNotExistsEvent(
                        localeRepository.getInterfaceLanguage(),
                        locale,
                        localeRepository.getInterfaceLocaleList()
                    )
                    navigate(BaseRouter.restartActivity(null))
                    authAnalyticService.stopLoadingConfigEvent()
                    processState(State.Wait(null))
                    return
                }

                // Если не авторизировались, переходим на логин
                // В противном случае идем на получение данных
                val nextState =
                    if (!isAuthorized()) State.Login(state.isUnited, authTypeList)
                    else State.Sync(isDataDropped())
                // The config event is stopped before moving on, just as the early-return branch
                // stops it.
                authAnalyticService.stopLoadingConfigEvent()
                processState(nextState)
            }
            is State.Login -> {
                // Maps configured auth types to screen type keys and drops unknown ones; for
                // example, ["sms", "password", "login"] becomes ["type_sms", "type_login"].
                val typeList = state.types.mapNotNull {
                    when (it) {
                        "login" -> "type_login"
                        "sms" -> "type_sms"
                        "integration" -> "type_integration"
                        else -> null
                    }
                }

                if (state.isUnited) {
                    navigate(AuthRouter.toUnitedLoginScreen(typeList))
                } else {
                    navigate(AuthRouter.toLoginScreen(typeList))
                }

                // After navigating to login, the chain ends here with nothing further queued in
                // this class.
                stateFlow.emit(Result.WaitForUser())
            }
            is State.Sync -> {
                // The content locale is settled first, which may mean suspending on a dialog;
                // receiveData runs only after checkLocale returns.
                checkLocale()
                receiveData(state.isDataDropped)
                processState(State.Update)
            }
            is State.Update -> {
                // When an update exists, the chain stops on the update screen and Complete is not
                // reached.
                if (hasUpdate()) {
                    navigate(AuthRouter.toUpdateScreen())
                    stateFlow.emit(Result.WaitForUser())
                } else {
                    processState(State.Complete)
                }
            }
            is State.Complete -> {
                // The update APK is deleted only on the no-update path, before Success is emitted
                // and the main screen is opened.
                cleanUpdate()
                stateFlow.emit(Result.Success())
                navigate(AuthRouter.toMainScreen())
            }
        }
    }

    private suspend fun cleanUpdate() {
        deleteUpdateApkUseCase.execute(Unit)
    }

    /**
     * The UI-facing status published through stateFlow; in this class Loading is only the initial
     * value.
     */
    sealed class Result {
        class Loading(val percent: Int) : Result()
        class WaitForUser : Result()
        class Error(val t: Throwable) : Result()
        class Success : Result()
    }

    /**
     * Steps of the startup chain: Wait is the entry point, while Update and Complete are objects
     * because they carry no data.
     */
    sealed class State {
        data class Wait(val deeplink: String?) : State()
        data class Configure(val companyId: Int, val isUnited: Boolean) : State()
        data class Sync(val isDataDropped: Boolean) : State()
        object Update : State()
        object Complete : State()
        data class Login(val isUnited: Boolean, val types: List<String>) : State()
    }

    companion object {
        /**
         * A CodeException with one of these codes leaves the splash screen in WaitForUser instead
         * of showing an error.
         */
        private val ignoreErrorCodeList = listOf(
            4009,
            4010,
            4011,
        )

        /**
         * A CodeException with one of these codes triggers logout and then a fresh load.
         */
        private val logoutErrorCodeList = listOf(
            3001,
            3009,
            3000,
            3010,
        )
    }
}
