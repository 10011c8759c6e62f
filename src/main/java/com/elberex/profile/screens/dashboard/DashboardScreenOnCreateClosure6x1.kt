/*
 * Collects each emitted list of dashboard widgets and pushes it into the UI. It stops the refresh
 * spinner, hands the list to the adapter and mirrors it into the screen's widget list. The empty
 * view is shown only when the list is empty.
 */
package com.elberex.profile.screens.dashboard

import android.view.View
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.view.results_widget.Widget
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import kotlinx.coroutines.flow.FlowCollector

internal class DashboardScreenOnCreateClosure6x1(
    private val emptyView: EmptyFrameView,
    private val refreshLayout: SwipyRefreshLayout,
    private val adapter: DashboardAdapter,
    private val screen: DashboardScreen
) : FlowCollector<List<Widget>> {
    override suspend fun emit(value: List<Widget>) {
        emptyView.setState(EmptyFrameView.State.List)
        refreshLayout.let {
            it.isRefreshing = false
        }
        adapter.items = value
        // The list is cleared before addAll so that screen.widgets holds exactly the latest
        // emission rather than growing with each one.
        screen.widgets.clear()
        screen.widgets.addAll(value)
        // For example, an empty list leaves the empty view VISIBLE in its List state, while a list
        // of three widgets hides it.
        emptyView.visibility = if (value.isNotEmpty()) View.GONE else View.VISIBLE
    }
}
