/*
 * Reports a started download as a Downloading event, so the same model type serves both start and
 * progress updates; the scope argument goes unused.
 */
package com.elberex.info.screens.search

import com.elberex.downloadable.Downloadable
import kotlinx.coroutines.CoroutineScope

internal class SearchViewModelProgressListenerOnStartClosure1x1x1(
    private val viewModel: SearchViewModel,
    private val downloadable: Downloadable,
    private val downloadableState: Downloadable,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Progress is read from the download manager when the block runs, and both it and the size
        // come from downloadableState, while the id comes from downloadable.
        viewModel.downloadFlow.emit(
            SearchViewModel.DownloadModel.Downloading(
                downloadable.id,
                viewModel.downloadManager.getActualProgress(downloadableState),
                downloadableState.size,
            )
        )
    }
}
