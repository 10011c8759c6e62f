package com.elberex.core.screens.pdf

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Downloads a PDF and shows it; going back removes a copy that was fetched only for viewing.
 */
class PdfAndroidScreen @Inject constructor(
    presenter: PdfPresenter,
    view: PdfAndroidView,
    interactor: PdfInteractor
) : Screen<BaseRouter, PdfPresenter, PdfAndroidView, PdfInteractor, PdfArguments>(presenter, view, interactor) {

    override fun canGoBack(): Boolean {
        presenter.onBackPressed()
        return true
    }
}
