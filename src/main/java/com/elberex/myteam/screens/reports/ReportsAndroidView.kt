/*
 * List view for a reports screen. It builds a ReportsAdapter whose callbacks go to the presenter,
 * adds divider and sticky-header decorations, and wires the filter menu button and the clear
 * action to the presenter. The presenter pushes in data, expanded groups, titles and filter state.
 * Titles and the filter flag live in fields that are read back when the title is requested or the
 * menu is prepared. The filter flag decides which empty state shows, whether the filter badge
 * appears and whether pull-to-refresh is enabled.
 */
package com.elberex.myteam.screens.reports

import android.view.Menu
import android.view.View
import androidx.core.content.ContextCompat
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.data.EmptyComponent
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.myteam.R

class ReportsAndroidView: ElberexListView<ReportsPresenter, ReportsAdapter>() {

    override fun isSwipeEnabled(): Boolean = true

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_myteam_materials_list_empty

    /**
     * The presenter is cast to both listener interfaces, so ReportsPresenter must implement
     * OnExpandClick and ComponentClickListener or this throws ClassCastException.
     */
    override fun createAdapter(): ReportsAdapter {
        return ReportsAdapter(
            presenter as OnExpandClick,
            presenter as ComponentClickListener
        )
    }
    override fun bindView(view: View) {
        super.bindView(view)
        list.addItemDecoration(StubLineDecorator(context)) // не удалять
        list.itemAnimator = null
        // The sticky-header decoration gets header positions from the adapter, so the adapter must
        // implement StickyHeaderInterface, as ReportsAdapter does.
        list.addItemDecoration(
            StickHeaderItemDecoration(
                list,
                adapter as StickHeaderItemDecoration.StickyHeaderInterface,
                false,
                ContextCompat.getDrawable(context, com.elberex.core.R.drawable.decorator_list_divider)
            )
        )
        view.findViewById<View>(R.id.clear)?.setOnClickListener {
            presenter.onClearFilterClick()
        }
    }

    /**
     * getTitle returns this value as it is, so the title stays empty until one of the title
     * setters runs.
     */
    private var titleString = ""

    override fun getTitle(): String = titleString

    override fun getMenuResourceId(): Int = R.menu.menu_reports

    private var menu: Menu? = null
    private val filterEmptyView: View by bind(R.id.filter_empty)
    private val listEmptyView: View by bind(R.id.list_empty)

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        // The menu is kept so invalidateFilterState can reach the filter button later; until then
        // the menu-related updates there do nothing.
        this.menu = menu
        menu?.findItem(R.id.filter_btn)
            ?.actionView?.setOnClickListener { presenter.onFilterClick() }
        invalidateFilterState()
    }

    /**
     * With a filter active, an empty list means nothing matched, so pull-to-refresh is turned off;
     * without a filter it is turned on.
     */
    override fun onEmpty() {
        super.onEmpty()
        refreshLayout?.isEnabled = isFilterActive.not()
    }

    /**
     * A non-empty list re-enables refresh regardless of the filter flag, until the next
     * invalidateFilterState call.
     */
    override fun onNotEmpty() {
        super.onNotEmpty()
        refreshLayout?.isEnabled = isSwipeEnabled()
    }

    fun collapse(adapterPosition: Int) {
        adapter.collapseGroup(adapterPosition)
    }

    fun expand(adapterPosition: Int) {
        adapter.expandGroup(adapterPosition)
    }

    fun setExpanded(list: MutableList<ComponentData>) {
        // The adapter keeps this very list, so later changes to it by the caller also change which
        // groups are expanded.
        adapter.expandedItems = list
    }

    fun setData(materials: Map<ComponentData, List<ComponentData>>) {
        materials.keys.forEach {
            // If any group key carries an EmptyComponent, the adapter receives an empty map
            // instead of the data.
            if (it.contains(EmptyComponent)) {
                adapter.setData(emptyMap())
                return
            }
        }
        adapter.setData(materials)
    }

    fun setUsersActivityTitle() {
        titleString = context.getString(R.string.myteam_reports_user_activity_title_text)
    }

    fun setProgressLearnTitle() {
        titleString = context.getString(R.string.myteam_reports_progress_title_text)
    }

    fun setTestsAveragePassingTitle() {
        titleString = context.getString(R.string.myteam_reports_average_score_text)
    }

    fun setCustomTitle(title: String) {
        titleString = title
    }

    fun collapseAll() {
        // This clears the adapter's expanded set but does not notify the list, so rows already
        // drawn change only on the next redraw.
        adapter.expandedItems.clear()
    }

    fun showNetworkError() {
        refreshLayout?.isRefreshing = false
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    private var isFilterActive = false

    fun setFilterActive() {
        isFilterActive = true
        invalidateFilterState()
    }

    fun setFilterNormal() {
        isFilterActive = false
        invalidateFilterState()
    }

    /**
     * Keeps the empty-state views, the badge, the filter button and the refresh control in line
     * with isFilterActive. It runs from prepareMenu and from both filter setters.
     */
    private fun invalidateFilterState() {
        val filterBtnItem = menu?.findItem(R.id.filter_btn)
        val isNewView = filterBtnItem?.actionView?.findViewById<View>(R.id.is_new)
        if (isFilterActive) {
            filterEmptyView.visibility = View.VISIBLE
            listEmptyView.visibility = View.GONE
            isNewView?.visibility = View.VISIBLE
            filterBtnItem?.isVisible = true
        } else {
            filterEmptyView.visibility = View.GONE
            listEmptyView.visibility = View.VISIBLE
            isNewView?.visibility = View.GONE
            // With no filter, the filter button is hidden while the list is empty: itemCount 0
            // hides it and 3 shows it.
            filterBtnItem?.isVisible = (adapter.itemCount == 0).not()
        }
        // Refresh is allowed only when no filter is active and swipe is enabled, which this view
        // always reports as true.
        refreshLayout?.isEnabled = isFilterActive.not() && isSwipeEnabled()
    }
}
