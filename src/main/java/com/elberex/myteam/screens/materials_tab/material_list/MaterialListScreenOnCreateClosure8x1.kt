/*
 * Renders a list result onto the materials screen. It stops the refresh spinner, then updates the
 * adapter, the filter menu item and the pager according to the result kind, and picks an
 * empty-frame state. Success supplies the items and the last-page flag. Error shows a no-network
 * message and reports a paging error. Loading clears the items. The empty view is shown only when
 * the adapter ends up with zero items.
 */
package com.elberex.myteam.screens.materials_tab.material_list

import android.view.MenuItem
import android.view.View

import androidx.core.view.isVisible

import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.myteam.R
import com.elberex.myteam.data.models.FilterModel
import com.elberex.myteam.screens.materials_tab.material_list.adapter.MaterialsAdapter
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

/**
 * Коллбек отрисовки состояния списка материалов
 *
 * @param refreshLayout view для обновления списка
 * @param adapter адаптер списка
 * @param filterMenuItem пункт меню для фильтра
 * @param screen экран списка
 * @param emptyView view пустого списка
 */
internal class MaterialListScreenOnCreateClosure8x1(
    private val refreshLayout: SwipyRefreshLayout,
    private val adapter: MaterialsAdapter,
    private val filterMenuItem: MenuItem,
    private val screen: MaterialListScreen,
    private val emptyView: EmptyFrameView
) : suspend (MaterialListViewModel.Result, FilterModel?) -> Unit {

    /**
     * Рендеринг состояния
     *
     * @param result состояние списка
     * @param filter модель примененного фильтра
     */
    override suspend fun invoke(result: MaterialListViewModel.Result, filter: FilterModel?) {
        // Reset first for every result kind, including Loading.
        refreshLayout.isRefreshing = false

        val state = when (result) {
            is MaterialListViewModel.Result.Success -> {
                val isFiltered = filter != null
                val isSearched = result.search != null
                // A filter outranks a search: with both a filter and a search value present, the
                // Filter state is chosen.
                val state = when {
                    isFiltered -> EmptyFrameView.State.Filter
                    isSearched -> EmptyFrameView.State.Search
                    else -> EmptyFrameView.State.List
                }

                adapter.setItems(result.items)
                // The filter button stays visible on an empty filtered result so the filter can
                // still be changed. For example, a filter is set and zero items come back, so the
                // button is visible.
                filterMenuItem.isVisible = isFiltered || result.items.isNotEmpty()
                // The is_new marker inside the action view flags an active filter. If the action
                // view or the marker is absent, nothing is changed.
                filterMenuItem.actionView?.findViewById<View>(R.id.is_new)?.apply {
                    isVisible = isFiltered
                }
                screen.paging.onLoadPageFinished(result.isLastPage)
                state
            }

            is MaterialListViewModel.Result.Error -> {
                filterMenuItem.isVisible = false
                screen.showMessage(CommonMessage.NoNetworkError())
                screen.paging.onLoadPageError()
                EmptyFrameView.State.Network
            }

            is MaterialListViewModel.Result.Loading -> {
                filterMenuItem.isVisible = false
                // Clearing the items here makes the check below show the Loading state.
                adapter.setItems(emptyList())
                EmptyFrameView.State.Loading
            }
        }
        emptyView.setState(state)
        // Visibility follows the adapter, not the result. On Error with items already loaded, the
        // Network state is set but the view stays hidden.
        emptyView.isVisible = adapter.itemCount == 0
    }
}
