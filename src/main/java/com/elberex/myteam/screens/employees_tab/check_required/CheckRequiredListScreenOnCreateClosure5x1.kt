/*
 * Reacts to each list result from the view model, together with the current filter, by updating
 * the refresh spinner, the filter and search menu items, the adapter, the paging helper and an
 * empty-state frame. Each branch chooses only which empty-view state to use. That state is applied
 * at the end, and the frame is shown only when the adapter holds no rows. On success it also gives
 * the filter screen component the loaded module's id, so filtering is scoped to that module.
 */
package com.elberex.myteam.screens.employees_tab.check_required

import android.view.MenuItem
import android.view.View
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.myteam.R
import com.elberex.myteam.data.models.FilterModel
import com.elberex.myteam.screens.materials_tab.filter.FilterScreenComponent
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import java.io.IOException

internal class CheckRequiredListScreenOnCreateClosure5x1(
    private val refreshLayout: SwipyRefreshLayout,
    private val screen: CheckRequiredListScreen,
    private val adapter: CheckRequiredListAdapter,
    private val filterMenuItem: MenuItem,
    private val searchMenuItem: MenuItem,
    private val emptyView: EmptyFrameView,
) : suspend (CheckRequiredListViewModel.Result, FilterModel?) -> Unit {

    override suspend fun invoke(result: CheckRequiredListViewModel.Result, model: FilterModel?) {
        var emptyViewState: EmptyFrameView.State = EmptyFrameView.State.List

        // The spinner is stopped for every result kind, including Loading.
        refreshLayout.isRefreshing = false

        when (result) {
            is CheckRequiredListViewModel.Result.Error -> {
                filterMenuItem.isVisible = false
                searchMenuItem.isVisible = false

                // Only I/O failures show the no-network message and the Network state; any other
                // error falls back to the plain List state.
                emptyViewState = if (result.throwable is IOException) {
                    screen.showMessage(CommonMessage.NoNetworkError())
                    EmptyFrameView.State.Network
                } else {
                    EmptyFrameView.State.List
                }

                screen.paging.onLoadPageError()
            }
            is CheckRequiredListViewModel.Result.Loading -> {
                filterMenuItem.isVisible = false
                searchMenuItem.isVisible = false
                // Emptying the adapter makes itemCount zero, so the Loading state set next is
                // actually shown by the check at the end.
                adapter.setItems(mapOf())
                emptyViewState = EmptyFrameView.State.Loading
            }
            is CheckRequiredListViewModel.Result.Success -> {
                val isFilterSet = model != null
                // A set filter takes priority over a search: with both present, the Filter state
                // is chosen.
                emptyViewState = if (isFilterSet) {
                    EmptyFrameView.State.Filter
                } else if (result.search != null) {
                    EmptyFrameView.State.Search
                } else {
                    EmptyFrameView.State.List
                }

                (screen.arguments as? CheckRequiredListScreen.Arguments)?.let { arguments ->
                    screen.filterScreenComponent.setArguments(
                        FilterScreenComponent.Arguments(
                            moduleId = result.module.module.id,
                            managerId = arguments.managerId,
                            contentTypes = listOf(arguments.contentType),
                            usersOnly = false
                        )
                    )
                }

                adapter.setItems(mapOf(result.module to result.items))

                // The filter item stays visible while a filter is set, even when it returns no
                // items; search, by contrast, is hidden whenever the result is empty.
                filterMenuItem.isVisible = isFilterSet || result.items.isNotEmpty()
                // The is_new marker inside the custom action view shows whether a filter is
                // active; if the action view or the marker is absent, nothing happens.
                filterMenuItem.actionView?.findViewById<View>(R.id.is_new)?.run {
                    visibility = if (isFilterSet) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                searchMenuItem.isVisible = result.items.isNotEmpty()

                screen.paging.onLoadPageFinished(result.isLastPage)
            }
        }

        emptyView.setState(emptyViewState)
        // The chosen state shows only when the list is empty: an Error after earlier pages leaves
        // those rows in the adapter, so the frame stays hidden.
        emptyView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }
}
