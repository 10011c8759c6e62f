/*
 * Collects a stream of paging flows and keeps only the newest one running in the screen's
 * lifecycle scope. Each emitted flow replaces the previous collection job stored in the shared
 * AtomicReference. Each page is pushed into the tasks adapter. An upstream failure switches the
 * screen to its network-error layout.
 */
package com.elberex.tasks.screens.tasks

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.gone
import com.elberex.core.paging.PagedSource
import com.elberex.core.visible
import com.elberex.tasks.screens.tasks.adapter.TasksAdapter

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

import java.util.concurrent.atomic.AtomicReference

internal class TasksScreenOnCreateClosure7x1(private val prevJob: AtomicReference<Job?>, private val screen: TasksScreen, private val swipeLayout: SwipeRefreshLayout, private val emptyView: EmptyFrameView, private val list: RecyclerView, private val tasksAdapter: TasksAdapter):
        FlowCollector<Flow<PagedSource.ResultPage<Int, Any>>>{
    override suspend fun emit(pagedData: Flow<PagedSource.ResultPage<Int, Any>>) {
        // Cancelling before launching means that pages from an older flow can no longer reach the
        // adapter after a newer flow arrives.
        prevJob.get()?.cancel()
        prevJob.set(screen.lifeCycleScope.launch {
            // A new flow stops the pull-to-refresh spinner before any page loads.
            swipeLayout.isRefreshing = false
            pagedData
                    .catch { error ->
                        error.printStackTrace()
                        emptyView.setState(EmptyFrameView.State.Network)
                        screen.showMessage(CommonMessage.error(error))
                        emptyView.visible()
                        list.gone()
                    }
                    .collect {
                        // The empty frame is prepared for each page, so if the page turns out
                        // empty it shows a filter-specific or a plain-list message.
                        if (screen.filterController.hasFilters()) {
                            emptyView.setState(EmptyFrameView.State.Filter)
                        } else {
                            emptyView.setState(EmptyFrameView.State.List)
                        }

                        // submitData suspends, so this collection stays active until the job is
                        // cancelled or the flow ends.
                        tasksAdapter.submitData(it)
                    }
        })
    }

}
