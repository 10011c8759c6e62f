/*
 * Turns an (id, type) pair into a call that removes the one captured downloadable through the
 * presenter's interactor.
 */
package com.elberex.info.screens.materials

import com.elberex.downloadable.Downloadable

internal class DeleteDownloadingCallback(private val presenter: MaterialsPresenter, private val downloadable: Downloadable): (Int, String) -> Unit {
    override fun invoke(id: Int, type: String) {
        presenter.interactor.removeDownloading(id, type, downloadable)
    }
}
