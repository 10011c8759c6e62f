package com.elberex.profile.screens.downloads

import com.elberex.core.services.repository.EmitListener

/**
 * Deletes every shown finished download; per-item updates are held off meanwhile.
 */
internal class DownloadsPresenterOnDeleteAllClickClosure1x1(
    private val presenter: DownloadsPresenter
) : suspend (EmitListener<Unit>) -> Unit {
    override suspend fun invoke(listener: EmitListener<Unit>) {
        presenter.removeAllAvailable = false
        presenter.interactor.removeAllDownloads(presenter.filteredDownloads)
    }
}
