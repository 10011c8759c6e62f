/*
 * Turns each query string emitted upstream into a paged-result flow from the view model's
 * repository, using the fixed module and category ids, and forwards that flow downstream, so one
 * query yields at most one inner flow.
 */
package com.elberex.info.screens.search

import com.elberex.core.paging.PagedSource
import com.elberex.info.data.models.InfoSearchModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SearchPageFlowCollector<T>(
    private val collector: FlowCollector<Flow<PagedSource.ResultPage<Int, InfoSearchModel>>>,
    private val viewModel: SearchViewModel,
    private val moduleId: Int,
    private val categoryId: Int?
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // T is unchecked here: every emitted value must be a String, or the cast throws
        // ClassCastException.
        val query = value as String
        // Queries without a page flow from the repository are skipped.
        viewModel.repository.getPageFlow(moduleId, query, categoryId)?.let {
            collector.emit(it)
        }
    }
}
