/*
 * Keeps only the newest result-page flow feeding the search adapter and empty view. Each emitted
 * flow cancels the job collecting the previous one, then launches a new collection in the screen's
 * lifecycle scope and stores that job in the shared AtomicReference, so every emission must go
 * through the same reference.
 */
package com.elberex.info.screens.search

import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.paging.PagedSource
import com.elberex.info.data.models.InfoSearchModel
import com.elberex.info.screens.search.adapter.SearchAdapter
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class SearchScreenOnCreateClosure6x3(
    private val prevJob: AtomicReference<Job?>,
    private val screen: SearchScreen,
    private val searchAdapter: SearchAdapter,
    private val emptyView: EmptyFrameView
) :
    FlowCollector<Flow<PagedSource.ResultPage<Int, InfoSearchModel>>> {
    override suspend fun emit(value: Flow<PagedSource.ResultPage<Int, InfoSearchModel>>) {
        // Only the most recent result flow is collected; the previous collection is cancelled.
        prevJob.get()?.cancel()
        // The job is stored only after launch returns, and the next emission reads this reference
        // to cancel it.
        prevJob.set(screen.lifeCycleScope.launch {
            // Each new flow gets its own collector built from the same adapter and empty view.
            value.collect(SearchScreenOnCreateClosure6x3x1x1(searchAdapter, emptyView))
        })
    }
}
