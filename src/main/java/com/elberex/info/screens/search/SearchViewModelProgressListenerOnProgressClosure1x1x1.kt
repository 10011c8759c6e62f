/*
 * Emits one Downloading event for the view model's download flow, taking the id from one
 * Downloadable and the size from a second, downloadableState.
 */
package com.elberex.info.screens.search

import com.elberex.downloadable.Downloadable
import kotlinx.coroutines.CoroutineScope

internal class SearchViewModelProgressListenerOnProgressClosure1x1x1(
    private val viewModel: SearchViewModel,
    private val downloadable: Downloadable,
    private val progress: Int,
    private val downloadableState: Downloadable,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Progress is passed on as given, unlike the start and stop blocks, which ask the download
        // manager for it.
        viewModel.downloadFlow.emit(
            SearchViewModel.DownloadModel.Downloading(
                downloadable.id,
                progress,
                downloadableState.size,
            )
        )
    }
}
