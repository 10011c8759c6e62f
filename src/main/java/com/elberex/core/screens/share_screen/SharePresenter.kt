/*
 * Passes each tap on the share sheet to the injected share service, with the url and title taken
 * from the screen arguments, which must be set before any click handler runs.
 */
package com.elberex.core.screens.share_screen

import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.share_screen.service.ShareContextInteractorServiceInterface
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * Sends the file by e-mail, prints it, or saves it to the device's Downloads.
 */
class SharePresenter @Inject constructor(
    private val shareService: ShareContextInteractorServiceInterface
) : Presenter<BaseRouter, ShareAndroidView, Interactor, ShareArguments>() {

    fun onSendEmailClick() {
        shareService.sendEmail(arguments.url, arguments.title)
    }

    fun onPrintClick() {
        shareService.printPdf(arguments.url, arguments.title)
    }

    fun onSaveToDirectoryClick() {
        // Only saving reports back; a failed save shows nothing, so this sheet gives the user no
        // error.
        shareService.saveToDirectory(arguments.url, arguments.title) { isSuccess ->
            if (isSuccess) {
                view.showSaveToDirectorySuccessNotification()
            }
        }
    }

    fun onBackClick() {
        back()
    }
}
