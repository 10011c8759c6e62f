/*
 * List view for learning materials that the presenter drives through setIsLoading,
 * setFilterActive, setFilterNormal and setItems. Its adapter is built from the configured
 * minSectionCount with the presenter. The empty frame switches between a loading skeleton, a
 * filter state and the list. The filter menu item's visibility and badge are recomputed from
 * isFilterActive and the adapter's item count whenever the menu is prepared, the filter changes,
 * or the list becomes empty or non-empty.
 */
package com.elberex.results.screens.material_list

import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.ElberexListView
import com.elberex.core.screens.material_list.ChangeStubTextReceiver
import com.elberex.core.screens.material_list.ExpandableMaterialsComponentAdapter
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.results.R

class MaterialListAndroidView :
    ElberexListView<MaterialListPresenter, ExpandableMaterialsComponentAdapter>(),
    HorizontalScrollListener.ScrollEventListener {

    /**
     * Resolved from the application assembly when the view is constructed; createAdapter reads
     * minSectionCount from it.
     */
    private val configurationManager =
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    private var changeStubTextReceiver: ChangeStubTextReceiver? = null
    private val emptyFrameView: EmptyFrameView by bind(R.id.empty_view)

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_result_list_empty

    override fun bindView(view: View) {
        super.bindView(view)
        // A null animator turns off RecyclerView item animations, so items replaced through
        // setItems appear without change animations.
        super.getRecyclerView().itemAnimator = null
        changeStubTextReceiver = ChangeStubTextReceiver(view.findViewById(R.id.materials_stub_text))

        // Only a click that arrives with the id R.id.clear reaches the presenter; any other id is
        // ignored.
        emptyFrameView.setOnClickListener { view ->
            when (view.id) {
                R.id.clear -> presenter.onClearFilterClick()
            }
        }

        // Registers the skeleton layout for the Loading state and starts in that state. Because
        // isLoading also starts true, setItems keeps showing Loading until the presenter calls
        // setIsLoading(false).
        emptyFrameView.setStateView(
                EmptyFrameView.State.Loading,
                R.layout.skeleton_result_list
        )
        emptyFrameView.setState(EmptyFrameView.State.Loading)
        onEmpty()
    }

    override fun createAdapter(): ExpandableMaterialsComponentAdapter = ExpandableMaterialsComponentAdapter(
        configurationManager.configuration.minSectionCount,
        presenter
    )

    override fun getLayoutId(): Int = R.layout.screen_result_main_list

    override fun getMenuResourceId(): Int = R.menu.menu_result_list

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        // Keeps the menu so onEmpty, onNotEmpty and invalidateFilterState can update the filter
        // item later; before this runs, their null checks skip the menu.
        this.menu = menu

        val filterMenuItem = menu?.findItem(R.id.filter)
        // Clicks on a custom action view are not routed to onMenuItemSelected automatically, so
        // this forwards them by hand.
        filterMenuItem?.actionView?.setOnClickListener { onMenuItemSelected(filterMenuItem) }
        invalidateFilterState()
    }

    override fun onMenuItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.filter) {
            presenter.onFilterClick()
        }
        return super.onMenuItemSelected(item)
    }

    override fun onEmpty() {
        super.onEmpty()
        // With an empty list, the filter item stays visible only while a filter is applied, and
        // pull-to-refresh is off in that case.
        menu?.findItem(R.id.filter)?.isVisible = isFilterActive
        refreshLayout?.isEnabled = !isFilterActive
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        menu?.findItem(R.id.filter)?.isVisible = true
        refreshLayout?.isEnabled = isSwipeEnabled()
    }

    /**
     * Loading takes priority over Filter, and Filter over List. Example: with isLoading false and
     * isFilterActive true, the frame goes to Filter whatever items contains.
     */
    fun setItems(items: List<ComponentData>) {
        when {
            isLoading -> emptyFrameView.setState(EmptyFrameView.State.Loading)
            isFilterActive -> emptyFrameView.setState(EmptyFrameView.State.Filter)
            else -> emptyFrameView.setState(EmptyFrameView.State.List)
        }
        (adapter as ExpandableMaterialsComponentAdapter).set(items)
    }

    override fun invalidateOptionsMenu() {
        activity.invalidateOptionsMenu()
    }

    override fun getTitle(): String {
        return context.getString(R.string.myresults_learning_subsection_title)
    }

    private var menu: Menu? = null
    private var isFilterActive = false
    private var isLoading = true

    fun setFilterActive() {
        isFilterActive = true
        invalidateFilterState()
    }

    fun setFilterNormal() {
        isFilterActive = false
        invalidateFilterState()
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    private fun invalidateFilterState() {
        val filterMenuItem = menu?.findItem(R.id.filter)
        val filterIcon = filterMenuItem?.actionView?.findViewById<View>(R.id.is_new)

        // Example: zero adapter items with no filter hides the item; one item, or an active
        // filter, shows it.
        filterMenuItem?.isVisible = adapter.itemCount > 0 || isFilterActive

        // The is_new badge inside the action view is shown only while a filter is active.
        if (isFilterActive) {
            filterIcon?.visibility = View.VISIBLE
        } else {
            filterIcon?.visibility = View.GONE
        }
    }

    fun setIsLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    /**
     * Always true, so onNotEmpty enables pull-to-refresh whenever the list has items.
     */
    override fun isSwipeEnabled(): Boolean {
        return true
    }
}
