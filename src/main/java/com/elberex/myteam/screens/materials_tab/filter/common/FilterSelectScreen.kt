/*
 * Base screen for picking filter values from a searchable, pull-to-refresh list; subclasses supply
 * the view model and implement search, reload and onResult. onCreate connects the toolbar search
 * to search through a debounced listener and the refresh gesture to reload. It then collects
 * viewModel.state to fill the adapter and switch the empty view between loading, list, search and
 * network states. The adapter holds the selection: setSelectedIds pushes ids into it, and
 * onDestroy reads them back and passes them to onResult.
 */
package com.elberex.myteam.screens.materials_tab.filter.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.DebouncedQueryTextListener
import com.elberex.core.view.ElberexToolbar
import com.elberex.myteam.R
import com.elberex.myteam.screens.materials_tab.filter.common.FilterSelectViewModel.Result
import com.elberex.myteam.screens.materials_tab.filter.common.adapter.FilterSelectAdapter
import com.elberex.screens.android.IsTransparentScreen
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import kotlinx.coroutines.launch

@IsTransparentScreen
abstract class FilterSelectScreen : ElberexScreen() {

    abstract val viewModel: FilterSelectViewModel

    abstract fun search(query: String)

    abstract fun onResult(selectedIds: List<Int>)

    abstract fun reload()


    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View = layoutInflater.inflate(
        R.layout.dialog_filter_select,
        container,
        false
    )

    override fun onCreate() {
        super.onCreate()

        val emptyView = root.findViewById<EmptyFrameView>(R.id.empty_view)
        val refreshLayout = root.findViewById<SwipyRefreshLayout>(R.id.refresh_layout)
        val recyclerView = root.findViewById<RecyclerView>(R.id.list)
        val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            navigate(Navigation.Back())
        }

        toolbar.inflateMenu(R.menu.menu_employees_filter)
        val searchItem = toolbar.menu.findItem(R.id.action_search)

        // If the action view is not a CustomSearchView, setup stops here: no adapter is attached,
        // state is not collected and reload is not called.
        val searchView = searchItem.actionView as? CustomSearchView ?: return
        searchView.maxWidth = Integer.MAX_VALUE

        // The click callback does nothing; the selection is read back from the adapter's
        // selectedIds when the screen is destroyed.
        val adapter = FilterSelectAdapter { _, _ -> }
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)

        searchView.setOnQueryTextListener(object : DebouncedQueryTextListener() {
            override fun onQueryDebounce(text: String) {
                search(text)
            }
        })

        refreshLayout.setOnRefreshListener {
            reload()
        }

        lifeCycleScope.launch {
            viewModel.state.collect {
                val state = when (it) {
                    is Result.Loading -> EmptyFrameView.State.Loading
                    is Result.Success -> {
                        // Chooses the Search empty state when the search action view is expanded
                        // at the moment results arrive, otherwise List.
                        val isSearch = searchItem.isActionViewExpanded
                        adapter.setItems(it.items)
                        if (isSearch) EmptyFrameView.State.Search
                        else EmptyFrameView.State.List
                    }
                    is Result.Error -> {
                        showMessage(
                            CommonMessage.NoNetworkError()
                        )
                        EmptyFrameView.State.Network
                    }
                }

                // This runs for every result, including Loading. The empty view shows only when
                // the adapter has no items, so a Loading that follows earlier data keeps the old
                // items visible.
                refreshLayout.isRefreshing = false
                emptyView.setState(state)
                emptyView.isVisible = adapter.itemCount == 0
            }
        }

        // The collector is already launched, so the initial Loading value and this first fetch's
        // result both reach the UI.
        reload()
    }

    override fun onDestroy() {
        super.onDestroy()

        val recyclerView = root.findViewById<RecyclerView>(R.id.list)
        // Without an attached adapter, nothing is reported to onResult.
        val adapter = recyclerView.adapter as? FilterSelectAdapter ?: return
        onResult(adapter.selectedIds.toList())
    }

    protected fun setSelectedIds(selectedIds: List<Int>){
        val recyclerView = root.findViewById<RecyclerView>(R.id.list)
        // Ignored until onCreate has attached the adapter, so call this afterwards.
        val adapter = recyclerView.adapter as? FilterSelectAdapter ?: return
        adapter.setSelected(selectedIds)
    }
}
