/*
 * Emits one Queue event onto the view model's download flow carrying only the downloadable's id;
 * no progress or size is sent, and the scope argument is ignored.
 */
package com.elberex.info.screens.search

import com.elberex.downloadable.Downloadable
import kotlinx.coroutines.CoroutineScope

internal class SearchViewModelProgressListenerOnQueuedClosure1x1x1(
    private val viewModel: SearchViewModel,
    private val downloadable: Downloadable,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.downloadFlow.emit(
            SearchViewModel.DownloadModel.Queue(
                downloadable.id
            )
        )
    }
}
