/*
 * Wraps a no-argument suspend action that downloads the captured downloadable through the
 * presenter's interactor.
 */
package com.elberex.info.screens.materials

import com.elberex.downloadable.Downloadable

class MaterialsPresenterCheckSizeAndDownloadClosure(
    private val presenter: MaterialsPresenter,
    private val downloadable: Downloadable
) : suspend () -> Unit {
    override suspend fun invoke() {
        presenter.interactor.download(downloadable)
    }
}
