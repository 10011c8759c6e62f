/*
 * Runs the knowledge base search: the toolbar's search field feeds queries to the view model, and
 * the screen collects its request flow for its lifecycle into paged results in the list. A second
 * flow pushes download states into the same adapter. Short or offline queries never reach the view
 * model, and collapsing the field navigates back.
 */
package com.elberex.info.screens.search

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.hideKeyboard
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.ElberexToolbar
import com.elberex.info.InfoAndroidRouter
import com.elberex.info.R
import com.elberex.info.screens.search.adapter.SearchAdapter
import com.elberex.screens.ScreenArguments
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Search of the knowledge base's materials, in one category (categoryId) or in all of them: each
 * query of 3 or more characters replaces the results of the one before it; a result opens its
 * material, is favoured, or is downloaded for offline use.
 */
class SearchScreen : ElberexScreen() {

    /**
     * Built on first use; the closure's result is cast, so a view model of another type throws
     * ClassCastException here.
     */
    private val viewModel: SearchViewModel by lazy {
        SearchScreenSpecialInlinedViewModelsClosure(this).invoke() as SearchViewModel
    }
    private val configurationManager: ConfigurationManager by lazy(SearchScreenSpecialInlinedLazyInjectClosure)
    private val networkStateProvider: NetworkStateProvider by lazy(SearchScreenSpecialInlinedLazyInjectClosure2)

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View =
        layoutInflater.inflate(R.layout.screen_info_search_new, container, false)

    override fun onCreate() {
        super.onCreate()
        // Null when the screen got other arguments or none; the collector receives it as it is.
        val categoryId = (arguments as? SearchScreenArguments)?.categoryId

        setupToolbar(root.findViewById(R.id.toolbar))
        val emptyView = root.findViewById<EmptyFrameView>(R.id.empty_view)
        // Before any query the empty view shows its search-start state; the result collector later
        // hides it or switches it to the nothing-found state.
        emptyView.setState(EmptyFrameView.State.SearchStart)

        val adapter = SearchAdapter { _, action, item, _ ->
            when (action) {
                is SearchAdapter.InfoViewHolder.Action.OnItemClick -> {
                    // The keyboard is closed before leaving, so it does not stay over the material
                    // screen.
                    root.hideKeyboard()
                    navigate(InfoAndroidRouter.toMaterialScreen(item.categoryId, item.id))
                }
                is SearchAdapter.InfoViewHolder.Action.OnFavoriteClick -> viewModel.onFavoriteClick(item)
                is SearchAdapter.InfoViewHolder.Action.OnDownloadClick -> viewModel.onDownloadCLick(module.id, item)
            }
        }
        root.findViewById<RecyclerView>(R.id.list).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }

        // A shared slot for a coroutine Job, empty at first, handed to the result closure along
        // with the adapter and the empty view.
        val prevJob = AtomicReference<Job?>()
        lifeCycleScope.launch {
            // Lasts as long as lifeCycleScope; each request is handled by SearchPageFlowCollector
            // with this module's id and the category filter.
            viewModel.requestFlow.collect(
                SearchPageFlowCollector(
                    SearchScreenOnCreateClosure6x3(prevJob, this@SearchScreen, adapter, emptyView),
                    viewModel,
                    module.id,
                    categoryId
                )
            )
        }
        lifeCycleScope.launch {
            // Runs beside the request collection, so download updates reach the adapter while
            // results are shown.
            viewModel.getDownloadFlow().collect(SearchScreenOnCreateClosure7x1(adapter))
        }
    }

    private fun setupToolbar(toolbar: ElberexToolbar) {
        toolbar.inflateMenu(R.menu.info_search_menu)
        val searchItem = toolbar.menu.findItem(R.id.action_search) ?: return
        val searchView = searchItem.actionView as? CustomSearchView ?: return
        // Opens the field at once, so the screen starts ready for typing.
        searchItem.expandActionView()
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean = true

            // Closing the search leaves the screen.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                navigate(Navigation.Back())
                // Returning false keeps the item from collapsing; the screen is leaving anyway.
                return false
            }
        })
        searchView.setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean = onQuery(query)

            override fun onQueryTextChange(newText: String): Boolean = onQuery(newText)
        })
    }

    /**
     * Results come from the server, so a query needs the network and at least 3 characters.
     */
    private fun onQuery(query: String): Boolean {
        // For example, "ab" is ignored and "abc" goes on. Every branch returns true, telling the
        // search view the text was handled.
        if (query.length < 3) return true
        if (!networkStateProvider.isConnected) {
            showMessage(CommonMessage.NoNetworkError())
            return true
        }
        viewModel.requestQuery(query)
        return true
    }

    class SearchScreenArguments(val categoryId: Int?) : ScreenArguments
}
