/*
 * Reports a stopped download as one Paused event on the view model's download flow, keeping the
 * progress and size so the paused item can still show them.
 */
package com.elberex.info.screens.search

import com.elberex.downloadable.Downloadable
import kotlinx.coroutines.CoroutineScope

internal class SearchViewModelProgressListenerOnStopClosure1x1x1(
    private val viewModel: SearchViewModel,
    private val downloadable: Downloadable,
    private val downloadableState: Downloadable,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Progress comes from the download manager when this runs, using downloadableState for it
        // and the size but downloadable for the id.
        viewModel.downloadFlow.emit(
            SearchViewModel.DownloadModel.Paused(
                downloadable.id,
                viewModel.downloadManager.getActualProgress(downloadableState),
                downloadableState.size,
            )
        )
    }
}
