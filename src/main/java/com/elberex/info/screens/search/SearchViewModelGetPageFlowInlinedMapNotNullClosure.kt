/*
 * A flow of page flows that, each time it is collected, collects the upstream query flow and maps
 * each query to the repository's page flow through SearchPageFlowCollector.
 */
package com.elberex.info.screens.search

import com.elberex.core.paging.PagedSource
import com.elberex.info.data.models.InfoSearchModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SearchViewModelGetPageFlowInlinedMapNotNullClosure(
    private val upstream: Flow<String>,
    private val viewModel: SearchViewModel,
    private val moduleId: Int,
    private val categoryId: Int?
) : Flow<Flow<PagedSource.ResultPage<Int, InfoSearchModel>>> {

    override suspend fun collect(collector: FlowCollector<Flow<PagedSource.ResultPage<Int, InfoSearchModel>>>) {
        // Nothing reaches the repository until a collector subscribes, and each call to collect
        // collects upstream again.
        upstream.collect(SearchPageFlowCollector(collector, viewModel, moduleId, categoryId))
    }

}
