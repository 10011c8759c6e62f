/*
 * Emits one Deleted event onto the view model's download flow carrying only the downloadable's id;
 * the scope argument it is invoked with goes unused.
 */
package com.elberex.info.screens.search

import com.elberex.downloadable.Downloadable
import kotlinx.coroutines.CoroutineScope

internal class SearchViewModelProgressListenerOnRemoveClosure1x1x1(
    private val viewModel: SearchViewModel,
    private val downloadable: Downloadable,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.downloadFlow.emit(
            SearchViewModel.DownloadModel.Deleted(
                downloadable.id
            )
        )
    }
}
