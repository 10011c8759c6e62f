/*
 * A suspending block that reports a finished download by emitting Downloaded with the
 * downloadable's id to the view model's download flow, ignoring the scope it gets.
 */
package com.elberex.info.screens.search

import com.elberex.downloadable.Downloadable

import kotlinx.coroutines.CoroutineScope

internal class SearchViewModelProgressListenerOnCompleteClosure1x1x1(
    private val viewModel: SearchViewModel,
    private val downloadable: Downloadable
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.downloadFlow.emit(SearchViewModel.DownloadModel.Downloaded(downloadable.id))
    }
}
