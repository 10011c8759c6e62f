/*
 * Shows a pull-to-refresh grid of learning program entries, with a filter menu item, an empty
 * state and favorite snack bars. The presenter gets filter and clear clicks, and it sends data
 * back through setUpListData, the filter state setters and the message methods. isFilterActive
 * lives in the view, so it survives menu preparation. The same flag also picks which empty message
 * is shown and whether refresh stays on for an empty list. Phones and portrait tablets use one
 * column, and other tablet configurations use three.
 */
package com.elberex.learningprograms.screens.more

import android.content.res.Configuration
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.tint
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.rows.MoreGridAdapter
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.list.AndroidListView
import javax.inject.Inject

class LearningProgramMoreAndroidView @Inject private constructor(@IsTablet private val isTablet: Boolean) :
    AndroidListView<LearningProgramMorePresenter, MoreGridAdapter<LearningProgramMorePresenter>>(),
    HorizontalScrollListener.ScrollEventListener {
    private var menu: Menu? = null

    /**
     * Controls the filter icon, which empty message is visible, and refresh enabling in onEmpty;
     * only setFilterActivated and setFilterDefault change it.
     */
    private var isFilterActive = false

    private var filterItem: MenuItem? = null
    private val filterEmptyView: View by bind(R.id.filter_empty)
    private val listEmptyView: View by bind(R.id.list_empty)

    /**
     * Both managers are created once and reused, so a rotation switches between the same two
     * instances.
     */
    private val layoutManagerFor1Col = GridLayoutManager(context, 1)
    private val layoutManagerFor3Col = GridLayoutManager(context, 3)

    override fun isSwipeEnabled(): Boolean {
        return true
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_lp_list_empty
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_lp_more
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_card_ds_list
    }

    /**
     * Returns true to mark the filter item as handled; any other item is passed to the base class.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.program_filter) {
            presenter.onFilterClick()
            return true
        }
        return super.onMenuItemSelected(menuItem)
    }

    override fun bindView(view: View?) {
        super.bindView(view)

        view?.findViewById<View>(R.id.clear)?.setOnClickListener { presenter.onClearFilter() }
    }

    /**
     * The setters change the icon only through filterItem?, so the stored flag is applied again to
     * the item found here.
     */
    override fun prepareMenu(menu: Menu) {
        this.menu = menu
        filterItem = menu.findItem(R.id.program_filter)
        if (isFilterActive) {
            setFilterActivated()
        } else {
            setFilterDefault()
        }
        super.prepareMenu(menu)
    }

    override fun createAdapter(): MoreGridAdapter<LearningProgramMorePresenter> {
        return MoreGridAdapter(presenter, this, isTablet)
    }

    /**
     * Refresh is turned off while a horizontal scroll runs, so that gesture can't start a
     * pull-to-refresh, and onFinishScroll turns it back on.
     */
    override fun onStartScrolling() {
        disableRefresh()
    }

    override fun onFinishScroll() {
        enableRefresh()
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return if (isTablet) {
            getTabletLayoutManager(context.resources.configuration)
        } else {
            getMobileLayoutManager()
        }
    }

    /**
     * Only tablets change layout manager on rotation; phones keep the single-column one.
     */
    override fun onConfigurationChanged(configuration: Configuration?) {
        super.onConfigurationChanged(configuration)
        if (isTablet) {
            list.layoutManager = getTabletLayoutManager(configuration)
        }
    }

    private fun getMobileLayoutManager(): GridLayoutManager {
        return layoutManagerFor1Col
    }

    private fun getTabletLayoutManager(configuration: Configuration?): RecyclerView.LayoutManager {
        // A null configuration falls through to the three-column layout.
        return if (configuration != null && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManagerFor1Col
        } else {
            // The span lookup is set again on each call. Example: with three spans per row, three
            // items of view type 1 share a row, while an item of any other type takes all 3 spans
            // and sits alone.
            layoutManagerFor3Col.apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // Items of view type 1 take a single column, all others span the whole row
                    override fun getSpanSize(pos: Int): Int {
                        return when (adapter.getItemViewType(pos)) {
                            1 -> 1
                            else -> 3
                        }
                    }
                }
            }
        }
    }

    fun setUpListData(trainings: List<ComponentData>) {
        getAdapter().set(trainings)
    }

    public override fun onEmpty() {
        list.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
        // While a filter is active, an empty list turns pull-to-refresh off; onNotEmpty restores
        // it from isSwipeEnabled.
        refreshLayout?.isEnabled = !isFilterActive
    }

    public override fun onNotEmpty() {
        list.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        refreshLayout?.isEnabled = isSwipeEnabled()
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun setFilterActivated() {
        isFilterActive = true
        filterItem?.apply {
            // The badge layout is inflated with no parent and drawn to an image, which then
            // becomes the item's icon.
            val view = View.inflate(context, R.layout.item_filter_badge, null)
            icon = ViewUtils.convertLayoutToImage(context, view)
        }
        invalidateFilterState()
    }

    fun setFilterDefault() {
        isFilterActive = false
        filterItem?.setIcon(R.drawable.ic_filter)
        invalidateFilterState()
    }

    /**
     * Exactly one of the two empty messages is visible, chosen by isFilterActive.
     */
    private fun invalidateFilterState() {
        if (isFilterActive) {
            filterEmptyView.visibility = View.VISIBLE
            listEmptyView.visibility = View.GONE
        } else {
            filterEmptyView.visibility = View.GONE
            listEmptyView.visibility = View.VISIBLE
        }
    }

    fun showFavoriteAddedMessage() {
        tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
        tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
        FavoriteRemovedSnackBar(root).show()
    }
}
