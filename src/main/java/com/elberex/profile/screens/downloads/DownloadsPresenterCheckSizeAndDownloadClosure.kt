package com.elberex.profile.screens.downloads

import com.elberex.downloadable.Downloadable

/**
 * The default action once there is room: start the download.
 */
internal class DownloadsPresenterCheckSizeAndDownloadClosure(
    private val presenter: DownloadsPresenter,
    private val downloadable: Downloadable
) : () -> Unit {
    override fun invoke() {
        presenter.interactor.download(downloadable)
    }
}
