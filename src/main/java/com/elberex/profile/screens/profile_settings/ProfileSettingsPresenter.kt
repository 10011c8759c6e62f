/*
 * Drives the profile settings screen. Each time it is shown, it fills the view with the
 * notification, password, biometric, haptics and language settings, then reloads the name, login
 * and avatar from the interactor. Avatar editing is a chain of steps. onEditClick fetches the
 * current avatar file, or onTransfer takes a picked path, and either one opens the cropper with
 * this presenter as its callback. onCropped then uploads the crop, saves the returned avatar and
 * goes back. Subscriptions are registered through addDisposable.
 */
package com.elberex.profile.screens.profile_settings

import com.elberex.common_api.data.model.FileModel
import com.elberex.commonresources.data.api.Image
import com.elberex.core.showMessage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserAccount
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.screens.cropper_screen.CropperScreenCallback
import com.elberex.core.services.BiometricCheckerService
import com.elberex.core.services.LocaleRepository
import com.elberex.profile.ProfileAnalyticService
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.profile.data.requests.ChangeProfileResponse
import com.elberex.profile.utils.OnTransferUri
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * mainThread is used only by onEditClick; the other chains observe on
 * AndroidSchedulers.mainThread() directly.
 */
class ProfileSettingsPresenter @Inject constructor(
    private val mainThread: Scheduler,
    @IsTablet val isTablet: Boolean,
    private val localeRepository: LocaleRepository
) : Presenter<ProfileAndroidRouter, ProfileSettingsView, ProfileSettingsInteractor, ScreenArguments>(),
    OnTransferUri, CropperScreenCallback {

    /**
     * Both services are fetched from the application assembly when the presenter is constructed,
     * not passed through the constructor.
     */
    private val biometricCheckerService: BiometricCheckerService = BaseApp.getApplication().assembly.getInstance(BiometricCheckerService::class.java)
    private val analyticService: ProfileAnalyticService = BaseApp.getApplication().assembly.getInstance(ProfileAnalyticService::class.java)

    override fun onCropped(path: String) {
        interactor
            .updateAvatar(path)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // The upstream disposable is registered and progress is shown before the upload
                // starts; doFinally hides progress after success, error or disposal.
                addDisposable(it)
                view.fadeInProgress()
            }
            .doFinally {
                view.fadeOutProgress()
            }
            .subscribe { response, e ->

                if (e == null) {
                    // Orientation is unlocked only on phones; on tablets it is left untouched.
                    if (!isTablet) {
                        view.unlockOrientation()
                    }
                    // response.success is cast to ChangeProfileResponse.Profile, and a missing
                    // avatar is saved as null rather than as a FileModel.
                    interactor.saveNewUserAvatar((response.success as ChangeProfileResponse.Profile).profile.avatar?.let { FileModel(it) })
                    interactor.updateDrawer()
                    router.back()
                    view.showAvatarWasChangedToast()
                } else {
                    view.showMessage(CommonMessage.error(e))
                }
            }
            .let { addDisposable(it) }
    }

    override fun showed() {
        // The notification toggle is set before super.showed(), and the user info is reloaded
        // asynchronously afterwards.
        view.setNotificationBtnState(interactor.getSystemNotificationPermissionValue())
        super.showed()
        refresh()
        val lastAccount: UserAccount = interactor.getLastAccount()

        if (interactor.isLoginPassEnabled()) {
            view.showChangePasswordButton()
        } else {
            view.hideChangePasswordButton()
        }

        if (biometricCheckerService.isBiometricSupported()) {
            view.showBiometricSetting()
            // A null useBiometricAuth counts as enabled, so the toggle shows on until the user
            // explicitly disables it.
            view.setBiometricBtnState(lastAccount.useBiometricAuth ?: true)
        } else {
            view.hideBiometricSetting()
        }

        view.setHapticsBtnState(interactor.isHapticsEnabled())
        view.setInterfaceLanguage(localeRepository.getInterfaceLanguage())
        // The content language row appears only when more than one content locale exists; with
        // zero or one it is hidden.
        if (localeRepository.getContentLocales().size > 1) {
            view.showChangeContentLangButton()
            view.setContentLanguage(localeRepository.getContentLanguage())
        } else {
            view.hideChangeContentLangButton()
        }
    }

    private fun refresh() {
        interactor.getUserInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { info ->
                    view.setAvatar(Image(origin = info.avatar?.origin?.url.orEmpty()))
                    view.setName(info.name)
                    view.setLogin(info.login)
                },
                {
                    view.showMessage(CommonMessage.error(it))
                }
            ).let { addDisposable(it) }
    }

    fun onAvatarClick() {
        if (interactor.isOnline()) {
            view.showChangeAvatarAlert(interactor.getUserAvatar())
        } else {
            view.showNetworkError()
        }
    }

    fun onEditClick() {
        // With no stored avatar the method returns at once, so no request is made and no progress
        // is shown.
        interactor.getAvatar(interactor.getUserAvatar() ?: return)
            .observeOn(mainThread)
            .doOnSubscribe {
                addDisposable(it)
                view.fadeInProgress()
            }
            .doFinally {
                view.fadeOutProgress()
            }
            .subscribe { s, e ->
                if (e != null) {
                    view.showMessage(CommonMessage.error(e))
                    e.printStackTrace()
                }
                if (s != null) {
                    router.startCropperScreen("file://$s", this)
                }
            }
            .let { addDisposable(it) }
    }

    fun onEditPasswordClick() {
        if (interactor.isOnline()) {
            router.startEditPasswordScreen()
        } else {
            view.showNetworkError()
        }
    }

    override fun onTransfer(path: String?) {
        // A null or empty path is ignored, so no cropper is opened.
        if (!path.isNullOrEmpty()) {
            router.startCropperScreen(convertPathToContent(path), this)
        }
    }

    fun onDownloadsClick() {
        // On tablets the click does nothing.
        if (!isTablet) {
            router.startDownloadsScreen()
        }
    }

    fun onBiometricSettingClick() {
        // Only an explicit false counts as disabled. Enabling stores null, which showed() also
        // reads as enabled, while true or null opens the confirmation dialog.
        if (interactor.getLastAccount().useBiometricAuth == false) {
            analyticService.sendBiometricEnableEvent()
            interactor.setUserAccountBiometricUsage(null)
            view.showBiometricEnabledMessage()
            view.setBiometricBtnState(true)
        } else {
            view.showDisableBiometricDialog()
        }
    }

    fun onNotificationSettingClick(value : Boolean) {
        // The toggle is set to the opposite of value (value true gives state false), and both
        // branches then open the dialog toward the system settings; showed() re-reads the real
        // permission.
        when (!value) {
            true -> {view.setNotificationBtnState(true); view.showDialogToNotificationSettings()}
            false -> {view.setNotificationBtnState(false); view.showDialogToNotificationSettings()}
        }
    }

    fun onDisableBiometricAuth() {
        analyticService.sendBiometricDisableEvent()
        // Stores an explicit false, the only value onBiometricSettingClick treats as disabled.
        interactor.setUserAccountBiometricUsage(false)
        view.setBiometricBtnState(false)
    }

    private fun convertPathToContent(path: String): String = if (path.startsWith("/")) "file://$path" else path

    fun onHapticsSettingClick(selected: Boolean) {
        interactor.setHapticsEnabled(selected)
    }

    fun onSelectInterfaceLangClick() {
        router.navigate(ProfileAndroidRouter.toChangeInterfaceLocaleScreen())
    }

    fun onSelectContentLangClick() {
        router.navigate(ProfileAndroidRouter.toChangeContentLocaleScreen())
    }

    fun toNotificationSystemSettings(packageName : String, uid : Int) {
        router.toNotificationSystemSettings(packageName, uid)
    }
}
