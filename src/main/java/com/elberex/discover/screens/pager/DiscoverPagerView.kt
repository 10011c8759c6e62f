/*
 * Drives a tabbed pager and routes refresh, search, sort and page-change events to the presenter.
 * When the adapter has no pages, it swaps to an empty view that has its own pull-to-refresh.
 * Expanding search hides the tabs and the sort item and locks paging, and collapsing it reverses
 * all three. hided saves the search query and whether search was expanded, and the next
 * prepareMenu reapplies and then discards that snapshot.
 */
package com.elberex.discover.screens.pager

import android.content.res.Configuration
import android.database.DataSetObserver
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import com.elberex.core.getModuleTitle
import com.elberex.core.screens.InfinityPagerView
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.LockableViewPager
import com.elberex.discover.R
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

class DiscoverPagerView : InfinityPagerView<DiscoverPagerPresenter>() {

    /**
     * Snapshot of the search action view taken in hided; expanded is mutable so closeSearch can
     * clear it before prepareMenu restores it.
     */
    class SearchMenuItemState(val query: String, var expanded: Boolean)

    private var sortMenuItem: MenuItem? = null

    private var searchMenuItem: MenuItem? = null

    override fun getLayoutId(): Int {
        return R.layout.screen_discover_pager
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_discover
    }

    /**
     * Overridden with an empty body, so the base toolbar update is not applied; the title is set
     * in bindView instead.
     */
    override fun updateToolbar() {

    }

    private val tabView: TabLayout by lazy {
        root.findViewById<TabLayout>(R.id.tabs)
    }

    private val emptyView: View by lazy {
        root.findViewById<View>(R.id.empty)
    }

    private val emptyRefreshLayout: SwipyRefreshLayout by lazy {
        root.findViewById<SwipyRefreshLayout>(R.id.empty_refresh)
    }

    /**
     * The order of these labels defines the indices that showSortDialog receives as selectedIndex
     * and passes back to its callback.
     */
    private val sortTypes: Array<String> by lazy {
        arrayOf(
            context.string(R.string.discover_filter_default_radiobutton_text),
            context.string(R.string.discover_filter_date_radiobutton_text),
            context.string(R.string.discover_filter_rating_radiobutton_text),
            context.string(R.string.discover_filter_popular_radiobutton_text)
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun setScreens(screens: List<Screen<*, *, *, *, *>>) {
        super.setScreens(screens)
        // Only pages whose view is an AndroidListView get a pull-to-refresh listener forwarding to
        // the presenter; other page views are left alone.
        screens.forEach { screen ->
            (screen.view as? AndroidListView<Screen<*, *, *, *, *>, List<Screen<*, *, *, *, *>>>)?.setOnRefreshListener {
                presenter.onRefresh()
            }
        }
        // Tabs stay hidden while search is expanded; otherwise showTabs shows them only if the
        // adapter has pages.
        if (searchMenuItem?.isActionViewExpanded == true) {
            hideTabs()
        } else {
            showTabs()
        }
    }

    override fun bindView(view: View) {
        super.bindView(view)

        setTitle(getModuleTitle())
        emptyRefreshLayout.setOnRefreshListener {
            presenter.onRefresh()
        }
        emptyRefreshLayout.setColorSchemeResources(R.color.refresh_color)
        // Runs on each adapter data change, for example a count of 0 calls onEmpty and any higher
        // count calls onNotEmpty.
        pagerAdapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                if (pagerAdapter.count == 0) {
                    onEmpty()
                } else {
                    onNotEmpty()
                }
            }
        })
    }

    private var searchMenuState: SearchMenuItemState? = null

    override fun hided() {
        super.hided()
        // With no search item this stores an empty query and false, which prepareMenu then
        // reapplies harmlessly.
        val searchMenuItemView = (((searchMenuItem)?.actionView) as? SearchView)
        val query = searchMenuItemView?.query?.toString() ?: ""
        val expanded = searchMenuItem?.isActionViewExpanded ?: false
        searchMenuState = SearchMenuItemState(query, expanded)
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        sortMenuItem = menu?.findItem(R.id.sort)
        menu?.findItem(R.id.search)?.let { searchMenuItem ->
            val view = (searchMenuItem.actionView as CustomSearchView).apply {
                this.maxWidth = Integer.MAX_VALUE
            }

            view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    // Submit is consumed without action; filtering is driven only by each text
                    // change.
                    return true
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    presenter.onSearchQueryChanged(newText)
                    return true
                }
            })
            this.searchMenuItem = searchMenuItem
            searchMenuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    hideTabs()
                    sortMenuItem?.isVisible = false
                    return true
                }

                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    showTabs()
                    sortMenuItem?.isVisible = true
                    return true
                }

            })
            // Restore the search state saved when the screen was hidden
            searchMenuState?.let { state ->
                if (state.expanded) {
                    searchMenuItem.expandActionView()
                }
                val searchView = searchMenuItem.actionView as SearchView
                searchView.setQuery(state.query, false)
                // Cleared so the saved state is reapplied only once per hide.
                searchMenuState = null
            }
        }

    }

    override fun onMenuItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.sort) {
            presenter.onSortClick()
        } else if (item?.itemId == R.id.search) {
            presenter.onSearchClick()
        }
        // Sort and search clicks reach the presenter first, and the base handler's result is still
        // returned.
        return super.onMenuItemSelected(item)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        pagerAdapter.getItems().forEach {
            it.view.onConfigurationChanged(newConfig)
        }
    }

    fun showSortDialog(selectedIndex: Int, onApplyClick: (selectedIndex: Int) -> Unit) {
        // On OK the dialog's checked row is passed back, so the callback gets -1 if selectedIndex
        // was -1 and nothing was tapped; cancelling never calls it.
        MaterialAlertDialogBuilder(context)
            .setSingleChoiceItems(sortTypes, selectedIndex, null)
            .setTitle(R.string.common_filter_sort_text)
            .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.cancel()
            }
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                onApplyClick((dialog as AlertDialog).listView.checkedItemPosition)
                dialog.dismiss()
            }
            .show()
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Reports both the current page and its index.
        presenter.onPageChanged(pagerAdapter.getCurrentItem(), position)
    }

    fun showTabs() {
        (pagerView as? LockableViewPager)?.setScrollEnable(true)
        // Even with search collapsed, an adapter with no pages keeps the tabs gone.
        if (pagerAdapter.count > 0) {
            tabView.visibility = View.VISIBLE
        } else {
            tabView.visibility = View.GONE
        }
    }

    fun hideTabs() {
        (pagerView as? LockableViewPager)?.setScrollEnable(false)
        tabView.visibility = View.GONE
    }

    fun closeSearch() {
        searchMenuItem?.collapseActionView()
        // Also clears the saved flag so a later prepareMenu does not re-expand search.
        searchMenuState?.expanded = false
    }

    fun onEmpty() {
        // Search and sort are unavailable while there is nothing to show, and any running
        // empty-view refresh spinner stops.
        sortMenuItem?.isVisible = false
        searchMenuItem?.isVisible = false
        emptyView.visibility = View.VISIBLE
        tabView.visibility = View.GONE
        emptyRefreshLayout.isRefreshing = false
    }

    fun onNotEmpty() {
        sortMenuItem?.apply {
            // Sort comes back only when search is not expanded, matching the expand listener.
            isVisible = searchMenuItem?.isActionViewExpanded != true
        }
        searchMenuItem?.isVisible = true
        emptyView.visibility = View.GONE
        tabView.visibility = View.VISIBLE
        emptyRefreshLayout.isRefreshing = false
    }

    fun showNoNetworkMessage() {
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }

}
