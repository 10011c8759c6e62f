/*
 * Turns a download failure into exactly one error event on the view model's download flow, keyed
 * by the downloadable's id; the scope argument goes unused.
 */
package com.elberex.info.screens.search

import android.accounts.NetworkErrorException
import com.elberex.downloadable.Downloadable
import kotlinx.coroutines.CoroutineScope

/** Reports a failed download as a network or a storage space error. */
internal class SearchViewModelProgressListenerOnErrorClosure1x1x1(
    private val throwable: Throwable?,
    private val viewModel: SearchViewModel,
    private val downloadable: Downloadable,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // An is-check is false for null, so a missing throwable falls through to the space error
        // below.
        if ((throwable is NetworkErrorException)) {
            viewModel.downloadFlow.emit(
                SearchViewModel.DownloadModel.ErrorNetwork(downloadable.id)
            )
        } else {
            // Every throwable that is not a NetworkErrorException lands here.
            viewModel.downloadFlow.emit(
                SearchViewModel.DownloadModel.ErrorSpace(downloadable.id)
            )
        }
    }
}
