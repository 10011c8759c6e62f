/*
 * Drives the profile info screen: each time it is shown, it loads widgets from InfoInteractor off
 * the main thread and shows them, with a progress indicator around the load. Clicks are routed to
 * view dialogs, the phone and email launchers, or the group path lookup.
 */
package com.elberex.profile.screens.info

import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.PhoneCallAppLauncher
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InfoPresenter @Inject constructor(
    private val phoneCallAppLauncher: PhoneCallAppLauncher,
    private val emailAppLauncher: EmailAppLauncher
): ListPresenter<ProfileAndroidRouter, InfoView, InfoInteractor, ScreenArguments>(), CoroutineScope {

    /**
     * Each read builds a new Job, so every launch gets its own parent job on the main dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun showed() {
        super.showed()
        launch(coroutineContext) {
            try {

                view.fadeInProgress()

                // Loading runs on the IO dispatcher, and the result is handed to the view back on
                // the main thread.
                view.showProfileData(withContext(Dispatchers.IO) {
                    interactor.getDataWidgets()
                })

            } catch (e: Throwable) {
                // Errors are only printed, and finally still hides the progress indicator.
                e.printStackTrace()
            } finally {
                view.fadeOutProgress()
            }
        }
    }

    fun onPhoneClick() {
        view.showDialogChangeInfo()
    }

    fun onEmptyEmailClick() {
        view.showEmptyEmailDialog()
    }

    fun onEmptyPhoneClick() {
        view.showEmptyPhoneDialog()
    }

    fun onEmailClick() {
        view.showDialogChangeInfo()
    }

    // Пользователь нажал на почту руководителя, открываем почтовое приложение
    fun onChiefEmailClick(email: String) {
        emailAppLauncher.mailTo(email).start("", false)
    }

    // Пользователь нажал на телефон руководителя, открываем диалог
    fun onChiefPhoneClick(phone: String) {
        // The dash placeholder has length 1, so a click on it opens no dialog.
        if(phone.isEmpty() == false && phone.length > 1)
            view.showPhoneDialog(phone)
    }

    fun onPhoneDialogClick(phone: String) {
        phoneCallAppLauncher.start(phone)
    }

    fun onGroupClick(parentId: Int?) {
        parentId?.let {
            val result = interactor.getGroupPath(it)
            view.showOnGroupClickDialog(result)
        }
    }
}
