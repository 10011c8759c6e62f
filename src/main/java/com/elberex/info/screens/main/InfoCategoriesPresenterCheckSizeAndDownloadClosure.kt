package com.elberex.info.screens.main

import com.elberex.downloadable.Downloadable

/**
 * The default download step of checkSizeAndDownload: the catalog goes to the download queue.
 */
class InfoCategoriesPresenterCheckSizeAndDownloadClosure(
    private val presenter: InfoCategoriesPresenter,
    private val downloadable: Downloadable
) : () -> Unit {
    override fun invoke() {
        presenter.interactor.download(downloadable)
    }
}
