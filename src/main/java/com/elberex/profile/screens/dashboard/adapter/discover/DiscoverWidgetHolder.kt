/*
 * Wraps the discover widget. It sets the title, builds a DiscoverAdapter on the shared click
 * listener, and hands it the DiscoverData when that type is bound. A tap on the widget itself
 * reports "discover" with neither id nor data.
 */
package com.elberex.profile.screens.dashboard.adapter.discover

import android.view.View
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.results_widget.Discover
import com.elberex.core.view.results_widget.DiscoverData
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter
import com.elberex.profile.screens.dashboard.adapter.WidgetGroupHolder

public class DiscoverWidgetHolder(
        view: View, clickListener: DashboardAdapter.WidgetClickListener,
        val scrollListener: HorizontalScrollListener.ScrollEventListener
)
    : WidgetGroupHolder<DiscoverData, Discover>(view, clickListener, scrollListener) {

    override fun onBind(actualData: WidgetData, title: String) {
        super.onBind(actualData, title)
        titleTv.text = title
        // Any other WidgetData gets only the title and base binding, leaving the adapter's items
        // unchanged.
        if (actualData is DiscoverData) setItems(actualData)
    }

    override fun createAdapter() = DiscoverAdapter(clickListener)

    override fun setItems(items: DiscoverData) {
        adapter.setData(items)
    }

    override fun onWidgetClick() {
        clickListener.onWidgetClick("discover", null, null)
    }
}
