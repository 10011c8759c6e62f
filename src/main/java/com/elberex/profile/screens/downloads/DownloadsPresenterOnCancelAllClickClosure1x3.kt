package com.elberex.profile.screens.downloads

/**
 * Lets per-item updates through again and reloads the list after a bulk cancel.
 */
internal class DownloadsPresenterOnCancelAllClickClosure1x3(
    private val presenter: DownloadsPresenter
) : () -> Unit {
    override fun invoke() {
        presenter.cancelAllAvailable = true
        presenter.onRefresh()
    }
}
