package com.elberex.profile.screens.downloads

import com.elberex.core.services.repository.EmitListener

/**
 * Cancels every shown download that has not finished; per-item updates are held off meanwhile.
 */
internal class DownloadsPresenterOnCancelAllClickClosure1x1(
    private val presenter: DownloadsPresenter
) : suspend (EmitListener<Unit>) -> Unit {
    override suspend fun invoke(listener: EmitListener<Unit>) {
        presenter.cancelAllAvailable = false
        presenter.interactor.cancelAllDownloads(presenter.filteredDownloads)
    }
}
