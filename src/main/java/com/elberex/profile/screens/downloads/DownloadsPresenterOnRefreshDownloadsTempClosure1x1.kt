/*
 * Runs as a suspend block that is given a CoroutineScope. It ignores that scope and returns the
 * interactor's downloads as component rows.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.data.ComponentData
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the downloads list off the main thread.
 */
internal class DownloadsPresenterOnRefreshDownloadsTempClosure1x1(
    private val presenter: DownloadsPresenter
) : suspend (CoroutineScope) -> List<ComponentData> {
    override suspend fun invoke(scope: CoroutineScope): List<ComponentData> {
        return presenter.interactor.getDownloads()
    }
}
