/*
 * Collects list states from the view model and turns each into screen updates. It stops the
 * refresh spinner, resets the screen's search query, and records the matching empty-frame state in
 * emptyState. It then starts a coroutine in the screen's lifecycle scope that applies the value to
 * the plans and events adapters. emptyState and requestJob are shared with whoever built this
 * collector, so readers of them see the latest emission's results.
 */
package com.elberex.events.screens.home.list

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicReference

internal class EventsListScreenOnCreateClosure8x1(
        private val refreshLayout: SwipeRefreshLayout,
        private val screen: EventsListScreen,
        private val emptyState: AtomicReference<EmptyFrameView.State?>,
        private val requestJob: AtomicReference<Job?>,
        private val plansAdapter: EventListAdapter,
        private val eventAdapter: EventListAdapter,
        private val onAdapterCommitListeners: List<() -> Unit>
) : FlowCollector<EventsListViewModel.EventListState> {

    override suspend fun emit(value: EventsListViewModel.EventListState) {
        refreshLayout.isRefreshing = false
        screen.invalidateFilterState(screen.filter)
        // Cleared first so that only a Search emission leaves a query set; List and Filter
        // emissions end with it null.
        screen.searchQuery = null
        // The when covers the three shown subtypes. For example, Search with submit false gives
        // SearchStart, and with submit true gives Search.
        emptyState.set(when (val status = value.state) {
            is EventsListViewModel.EventListState.State.List -> {
                EmptyFrameView.State.List
            }
            is EventsListViewModel.EventListState.State.Search -> {
                screen.searchQuery = status.query
                if (!status.submit) EmptyFrameView.State.SearchStart else EmptyFrameView.State.Search
            }
            is EventsListViewModel.EventListState.State.Filter -> {
                EmptyFrameView.State.Filter
            }
        })
        // Only the latest state is applied; a pending request is cancelled
        requestJob.get()?.cancel()
        // The new job is stored so that the next emission can cancel it.
        requestJob.set(screen.lifeCycleScope.launch(
                block = EventsListScreenOnCreateClosure8x1x1(
                        value,
                        plansAdapter,
                        eventAdapter,
                        onAdapterCommitListeners
                )
        ))
    }
}
