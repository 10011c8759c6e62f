/*
 * Android list view for select screens that wires a SelectListAdapter to the presenter, forwards
 * search text to it and owns the scroll-down pagination. The presenter is cast to
 * OnComponentClickListener and OnRequestPageListener, both implemented by SelectListPresenter;
 * results come back through setItems for a fresh list or addItems for a further page.
 */
package com.elberex.core.screens.select_screen

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.Notifier
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.view.CustomSearchView
import com.elberex.screens.android.screen.list.AndroidListView

open class SelectListView<P : SelectListPresenter<*, *>> :
    AndroidListView<P, SelectListAdapter>(),
    SearchView.OnQueryTextListener {

    private var searchView: MenuItem? = null

    /**
     * Lazy, so the presenter cast waits until the adapter or a pagination reset first needs it.
     */
    private val scrollDownPagination by lazy {
        ScrollDownPagination(presenter as OnRequestPageListener)
    }

    override fun createAdapter(): SelectListAdapter = SelectListAdapter(
        downScrollListener = scrollDownPagination,
        listener = presenter as OnComponentClickListener
    )

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_search_stub_text

    override fun getMenuResourceId(): Int = R.menu.menu_search

    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    override fun onQueryTextChange(query: String): Boolean {
        // Each keystroke, including clearing the field, triggers a presenter refresh.
        presenter.onSearchChange(query = query)
        return false
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        menu?.findItem(R.id.search)?.also { item ->
            searchView = item
            (item.actionView as? CustomSearchView)?.setOnQueryTextListener(this)
        }
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun addItems(items: List<ComponentData>) {
        adapter.addItems(items)
    }

    fun resetPagination() {
        scrollDownPagination.reset()
        // Fired right after the reset so pagination starts without the user scrolling.
        scrollDownPagination.onScrollIsDown()
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }

    override fun hided() {
        // Collapses the kept search item so the search field closes while the screen is hidden.
        searchView?.collapseActionView()
        super.hided()
    }
}
