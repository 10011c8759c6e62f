/*
 * List view for task history. It shows items in a list with sticky headers, loads further pages as
 * the user scrolls down and switches between a plain empty view and a filtered empty view. The
 * presenter drives it through setData, setFilterActive, setFilterNormal and resetPage, and the
 * screen passes in the toolbar menu through setMenu. Each of these ends in invalidateFilterState,
 * which matches the filter menu item, its is_new badge and both empty views to the filter flag.
 */
package com.elberex.tasks.screens.history_tasks

import android.view.Menu
import android.view.View
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.string
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.core.view.decorators.StubPaddingNoImageLineDecorator
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.tasks.R
import com.elberex.tasks.screens.history_tasks.adapter.TasksAdapter
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

class HistoryTasksView : AndroidListView<HistoryTasksPresenter, TasksAdapter>() {

    override fun getTitle(): String = context.string(R.string.tasks_history_subsection_title_text)

    /**
     * Created lazily because it needs the presenter. The same instance feeds the adapter and is
     * reset by resetPage.
     */
    private val scrollDownListener by lazy { ScrollDownPagination(presenter) }
    private val swipeLayout by bind<SwipyRefreshLayout>(R.id.swipe_layout)

    /**
     * Chooses which empty view is shown and whether the filter item stays visible when the list is
     * empty.
     */
    private var isFilterActive: Boolean = false

    /**
     * Null until setMenu runs. Until then, invalidateFilterState changes only the empty views.
     */
    private var menu: Menu? = null

    override fun bindView(view: View?) {
        super.bindView(view)

        // Adds the stub padding line only to items whose view type is 0.
        list.addItemDecoration(
            StubPaddingNoImageLineDecorator(
                context,
                { parent, pos ->
                    adapter.getItemViewType(pos) == 0
                }
            )
        )
        // The adapter must implement StickyHeaderInterface, or this cast throws
        // ClassCastException.
        list.addItemDecoration(
            StickHeaderItemDecoration(list, adapter as StickHeaderItemDecoration.StickyHeaderInterface, false, null)
        )
        view?.findViewById<View>(R.id.clear)?.setOnClickListener {
            presenter.onClearFilter()
        }
    }

    override fun createAdapter(): TasksAdapter {
        return TasksAdapter(presenter, scrollDownListener)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_answers_history
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_tasks_empty_nothing_here
    }

    override fun onEmpty() {
        list.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE

        // While a filter is active, pull-to-refresh is turned off on an empty list.
        refreshLayout?.isEnabled = !isFilterActive
    }

    override fun onNotEmpty() {
        list.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE

        refreshLayout?.isEnabled = isSwipeEnabled()
    }

    override fun isSwipeEnabled() = true

    fun setData(list: List<ComponentData>) {
        adapter.setItems(list)

        // Stops the swipe spinner once new data has arrived.
        if (swipeLayout.isRefreshing) {
            swipeLayout.isRefreshing = false
        }

        // Runs again because the visibility of the unfiltered filter item depends on the new item
        // count.
        invalidateFilterState()
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun resetPage() {
        // Resets the pagination state and then asks for the first page straight away.
        scrollDownListener.reset()
        scrollDownListener.onScrollIsDown()
    }

    fun setFilterActive() {
        isFilterActive = true
        invalidateFilterState()
    }

    fun setFilterNormal() {
        isFilterActive = false
        invalidateFilterState()
    }


    fun invalidateFilterState() {
        val menuItem = menu?.findItem(R.id.filter)

        val emptyView = root?.findViewById<View>(R.id.filter_empty)
        val listEmptyView = root?.findViewById<View>(R.id.list_empty)

        val filterIsNew = menuItem?.actionView?.findViewById<View>(R.id.is_new)

        if (isFilterActive) {
            emptyView?.visibility = View.VISIBLE
            listEmptyView?.visibility = View.GONE
            filterIsNew?.visibility = View.VISIBLE

            menuItem?.isVisible = true
        } else {
            emptyView?.visibility = View.GONE
            listEmptyView?.visibility = View.VISIBLE
            filterIsNew?.visibility = View.GONE

            // Without a filter, the item is shown only when the list has items. If the adapter is
            // null, null != 0 holds, so the item stays visible.
            menuItem?.isVisible = adapter?.itemCount != 0
        }
    }

    fun setMenu(menu: Menu?) {
        this.menu = menu

        val menuItem = menu?.findItem(R.id.filter)
        // The click is bound to the item's action view, which also holds the is_new badge that
        // invalidateFilterState toggles.
        menuItem?.actionView?.setOnClickListener {
            presenter.onFilterClick()
        }
    }
}
