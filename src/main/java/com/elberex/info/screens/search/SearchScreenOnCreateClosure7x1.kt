/*
 * Passes every emitted download model straight to the adapter's download-status update, without
 * filtering or buffering it.
 */
package com.elberex.info.screens.search

import com.elberex.info.screens.search.adapter.SearchAdapter
import kotlinx.coroutines.flow.FlowCollector

internal class SearchScreenOnCreateClosure7x1(private val searchAdapter: SearchAdapter) :
    FlowCollector<SearchViewModel.DownloadModel> {
    override suspend fun emit(value: SearchViewModel.DownloadModel) {
        searchAdapter.updateDownloadStatus(value)
    }
}
