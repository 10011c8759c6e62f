package com.elberex.profile.screens.downloads

/**
 * Lets per-item updates through again and reloads the list after a bulk delete.
 */
internal class DownloadsPresenterOnDeleteAllClickClosure1x2(
    private val presenter: DownloadsPresenter
) : () -> Unit {
    override fun invoke() {
        presenter.removeAllAvailable = true
        presenter.onRefresh()
    }
}
