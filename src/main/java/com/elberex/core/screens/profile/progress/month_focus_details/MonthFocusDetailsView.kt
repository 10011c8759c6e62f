/*
 * Shows the month-focus details as a vertical grid: one column on phones and three on tablets. The
 * adapter is built around the presenter and this view. Pull-to-refresh is switched off while a
 * horizontal scroll runs and is switched back on when it ends. The list and the empty view swap
 * visibility as content appears or disappears.
 */
package com.elberex.core.screens.profile.progress.month_focus_details

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.rows.MoreGridAdapter
import com.elberex.screens.android.screen.list.AndroidListView
import javax.inject.Inject

class MonthFocusDetailsView @Inject constructor(
    @param:IsTablet val isTablet: Boolean
) : AndroidListView<MonthFocusDetailsPresenter, MoreGridAdapter<MonthFocusDetailsPresenter>>(),
    HorizontalScrollListener.ScrollEventListener {

    override fun getLayoutId() = R.layout.screen_card_ds_list

    /**
     * This view is handed to the adapter as well; it is the ScrollEventListener whose callbacks
     * toggle refresh.
     */
    override fun createAdapter() = MoreGridAdapter(presenter, this, isTablet)

    override fun onStartScrolling() {
        // Turned off for the length of the scroll so that a sideways swipe does not start a
        // pull-to-refresh.
        disableRefresh()
    }

    override fun onFinishScroll() {
        enableRefresh()
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val row = when {
            isTablet -> 3
            else -> 1
        }
        val manager = GridLayoutManager(context, row, GridLayoutManager.VERTICAL, false)
        val gridCount = row
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // View type 1 fills one column, and every other type spans the whole row. On a tablet,
            // three type-1 cards sit side by side while any other row takes all 3 spans. On a
            // phone, both cases come to 1.
            override fun getSpanSize(pos: Int) = when (adapter.getItemViewType(pos)) {
                1 -> 1
                else -> gridCount
            }
        }
        return manager
    }

    fun setUpListData(items: List<ComponentData>) {
        // Replaces the adapter's contents with the given rows.
        adapter.set(items)
    }

    override fun onEmpty() {
        list.visibility = View.GONE
        // emptyView may be null, and then only the list is hidden.
        emptyView?.visibility = View.VISIBLE
    }

    override fun onNotEmpty() {
        list.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }

    fun showConnectionError() = Notifier.notify(
        root,
        R.string.common_internet_connect_error_alert_text,
        Notifier.Length.LONG
    )

    override fun isSwipeEnabled() = true
}
