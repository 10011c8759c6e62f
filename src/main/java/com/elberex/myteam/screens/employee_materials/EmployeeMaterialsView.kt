/*
 * Drives the screen that lists an employee's materials. It builds an expandable materials adapter,
 * sends clicks on the action button, the clear button and the filter menu item to the presenter,
 * and shows long notices when loading or opening details fails. Filter state lives in
 * isFilterActive and in the menu captured by prepareMenu. invalidateFilterState reapplies that
 * state to the two empty views, the filter badge and the filter item whenever the items, the
 * filter flag or the menu change. If the filter is set before the menu exists, only the empty
 * views change; prepareMenu applies the menu part later.
 */
package com.elberex.myteam.screens.employee_materials

import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.ElberexListView
import com.elberex.core.screens.material_list.ExpandableMaterialsComponentAdapter
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.myteam.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import javax.inject.Inject

class EmployeeMaterialsView @Inject constructor(
        private val configurationManager: ConfigurationManager
) : ElberexListView<EmployeeMaterialsPresenter, ExpandableMaterialsComponentAdapter>(), HorizontalScrollListener.ScrollEventListener {

    private var menu: Menu? = null

    override fun isSwipeEnabled(): Boolean = true

    override fun createAdapter(): EmployeeMaterialsAdapter {
        val minSectionCount = configurationManager.configuration.minSectionCount
        val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
        // The presenter must implement OnComponentClickListener, or this cast throws when the
        // adapter is created.
        val clickListener = presenter as OnComponentClickListener
        return EmployeeMaterialsAdapter(minSectionCount, timeHandler, clickListener)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_employee_materials_list
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_myteam_materials_list_empty
    }

    override fun bindView(rootView: View) {
        super.bindView(rootView)
        // With no item animator, each adapter.set shows its changes at once instead of animating
        // them.
        recyclerView.itemAnimator = null
        actions.setOnClickListener { presenter.onFabClick() }

        val clearButton = rootView.findViewById<View>(R.id.clear)
        // findViewById returns null when the layout has no clear view, so the listener is attached
        // only if the view is present.
        clearButton?.setOnClickListener { presenter.onClearFilterClick() }
    }

    override fun getMenuResourceId(): Int = R.menu.menu_employee_materials

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        this.menu = menu
        val item = menu?.findItem(R.id.filter)
        // A menu item with a custom action view gets clicks on that view rather than through
        // normal item selection, so the click is routed by hand.
        item?.actionView?.setOnClickListener { onMenuItemSelected(item) }
        // The menu reference only exists from this point, so the badge and item visibility are
        // applied now.
        invalidateFilterState()
    }

    override fun onMenuItemSelected(item: MenuItem?): Boolean {
        item?.let {
            if (it.itemId == R.id.filter) presenter.onFilterClick()
        }
        return super.onMenuItemSelected(item)
    }

    private var isFilterActive = false

    override fun onEmpty() {
        super.onEmpty()
        // While a filter is active, an empty list cannot be pull-refreshed; the swipe setting
        // returns in onNotEmpty.
        refreshLayout?.isEnabled = !isFilterActive
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        refreshLayout?.isEnabled = isSwipeEnabled
    }

    fun showConnectionError() {
        refreshLayout?.isRefreshing = false
        // root is non-null only after the view is bound, so every notice needs a bound view.
        Notifier.notify(root!!, R.string.myteam_data_dwnld_error_alert_text, Notifier.Length.LONG)
    }

    fun showCannotShowInterviewDetailsToast() {
        Notifier.notify(root!!, R.string.myteam_survey_no_finish_alert_text, Notifier.Length.LONG)
    }

    fun showNotShowEventDetailsMessage() {
        Notifier.notify(root!!, R.string.myteam_event_details_not_available_toast_text, Notifier.Length.LONG)
    }

    fun showNotStartedTestToast() {
        Notifier.notify(root!!, R.string.myteam_test_no_finish_alert_text, Notifier.Length.LONG)
    }

    fun showNotShowDetailsMessage() {
        Notifier.notify(root!!, R.string.common_material_details_not_available_error_text, Notifier.Length.LONG)
    }

    fun showRewardButton() {
        actions.show()
    }

    fun hideRewardFab() {
        actions.hide()
    }

    fun showPlaceholder() {
        // A swipe refresh keeps the current list on screen, and the placeholder appears only when
        // the adapter holds nothing.
        if (!bySwipe && adapter.itemCount == 0) {
            listPlaceholder.visibility = View.VISIBLE
            screenList.visibility = View.GONE
        }
    }

    fun hidePlaceholder() {
        if (!bySwipe) {
            listPlaceholder.visibility = View.GONE
            screenList.visibility = View.VISIBLE
        }
    }

    fun setItems(items: List<ComponentData>) {
        adapter.set(items)
        // Whether the filter item is visible depends on itemCount, so it is checked again after
        // each new set of items.
        invalidateFilterState()
    }

    fun onItemClick(componentData: ComponentData) {
        adapter.onItemClick(componentData)
    }

    /**
     * These views are resolved from the bound root through bind, so they must not be touched
     * before bindView.
     */
    private val filterEmptyView by bind<View>(R.id.filter_empty)
    private val listEmptyView by bind<View>(R.id.list_empty)
    private val actions by bind<FloatingActionButton>(R.id.actions)
    private val listPlaceholder by bind<View>(R.id.list_placeholder)
    private val screenList by bind<View>(R.id.screen_list)

    fun setFilterActive() {
        isFilterActive = true
        invalidateFilterState()
    }

    fun setFilterNormal() {
        isFilterActive = false
        invalidateFilterState()
    }

    private fun invalidateFilterState() {
        val item = menu?.findItem(R.id.filter)
        val isNotViewed = item?.actionView?.findViewById<View>(R.id.is_new)

        if (isFilterActive) {
            filterEmptyView.visibility = View.VISIBLE
            listEmptyView.visibility = View.GONE
            isNotViewed?.visibility = View.VISIBLE
            item?.isVisible = true
        } else {
            filterEmptyView.visibility = View.GONE
            listEmptyView.visibility = View.VISIBLE
            isNotViewed?.visibility = View.GONE
            // With no filter, the filter item is hidden on an empty list, for example visible with
            // 3 items and hidden with 0; an active filter keeps it visible even with zero results.
            item?.isVisible = adapter.itemCount != 0
        }
    }
}
