/*
 * Provides the search screen for materials, with a switch that extends the search to all
 * categories and a search field in the options menu. Text typed in the field is debounced and then
 * passed to the presenter as the filter. Collapsing the search action calls the presenter's back
 * handling. The presenter shows or hides the switch row and can write a query back into the field.
 * That write-back only takes effect once prepareMenu has stored the search view.
 */
package com.elberex.info.screens.search

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.SwitchCompat

import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.DebouncedQueryTextListener
import com.elberex.info.R
import com.elberex.info.screens.material_search.SearchPresenter
import com.elberex.info.screens.materials.AbstractMaterialsView
import com.elberex.info.screens.materials.adapters.MaterialComponentAdapter
import com.elberex.info.screens.search.adapter.SearchPagedMaterialsComponentAdapter

import javax.inject.Inject

class SearchAndroidView @Inject constructor(
    configurationManager: ConfigurationManager,
) : AbstractMaterialsView<SearchPresenter>(configurationManager) {

    /**
     * Stays null until prepareMenu runs, so an earlier setQuery call does nothing.
     */
    private var searchView: CustomSearchView? = null
    /**
     * Lazy so that the presenter is assigned before first use.
     */
    private val pagination by lazy { ScrollDownPagination(presenter) }
    /**
     * Found once on first access and then cached.
     */
    private val switchLayout: RelativeLayout by lazy { root.findViewById(R.id.search_all_cats_layout) }

    override fun getMenuResourceId() = R.menu.info_search_menu

    override fun getLayoutId() = R.layout.screen_info_search

    override fun bindView(view: View) {
        super.bindView(view)
        view.findViewById<SwitchCompat>(R.id.search_all_cats_switch).setOnCheckedChangeListener { compoundButton, b ->
            presenter.switchToAllCategories(b)
        }
        // If no adapter has been created yet, the safe call skips this step.
        adapter?.setAllExpandedElements(true)
    }

    override fun prepareMenu(menu: Menu) {
        menu.findItem(R.id.action_search).apply {
            expandActionView()
            // The listener is set after expandActionView, so that first expansion is not blocked.
            // Returning false from both callbacks cancels later expansions and collapses, and the
            // presenter handles leaving the screen.
            setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    return false
                }

                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    presenter.onBackPressed()
                    return false
                }
            })
            // The cast throws if the menu's action view is not a CustomSearchView.
            searchView = (actionView as CustomSearchView).apply {
                onActionViewExpanded()
                invalidate()
                setOnQueryTextListener(object : DebouncedQueryTextListener() {
                    override fun onQueryDebounce(query: String) {
                        presenter.onFilterChanged(query)
                    }
                })
            }
        }

        // Comes after searchView is assigned, so the presenter can set a query through setQuery.
        presenter.onOptionsMenuPrepared()
    }

    override fun createAdapter(): MaterialComponentAdapter {
        // The presenter fills two constructor parameters, and minSectionCount is read only once,
        // when the adapter is created.
        return SearchPagedMaterialsComponentAdapter(
            pagination,
            presenter,
            presenter,
            configurationManager.configuration.minSectionCount
        )
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.search_placeholder
    }

    override fun hideSwitchLayout() {
        switchLayout.visibility = View.GONE
    }

    override fun showSwitchLayout() {
        switchLayout.visibility = View.VISIBLE
    }

    override fun setQuery(filter: String?) {
        // Passing false fills the field without submitting the query.
        searchView?.setQuery(filter, false)
    }

    /**
     * Pagination is reset before the scroll-down signal, so the signal acts on the cleared state.
     */
    fun reset() {
        pagination.reset()
        pagination.onScrollIsDown()
    }

}
