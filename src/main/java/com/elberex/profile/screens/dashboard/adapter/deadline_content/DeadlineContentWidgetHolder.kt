/*
 * Wraps the deadline widget. It builds a DeadlineContentAdapter on the same click listener, feeds
 * it the list when a WidgetListComponentData is bound, and reports taps on the widget itself. Item
 * taps and widget taps share the "entities_with_passing_date" key; here the id is null.
 */
package com.elberex.profile.screens.dashboard.adapter.deadline_content

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.core.view.results_widget.WidgetListComponentData
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter
import com.elberex.profile.screens.dashboard.adapter.WidgetGroupHolder

public class DeadlineContentWidgetHolder(
        view: View, clickListener: DashboardAdapter.WidgetClickListener,
        scrollListener: HorizontalScrollListener.ScrollEventListener
): WidgetGroupHolder<WidgetListComponentData, ComponentData>(view, clickListener, scrollListener){

    override fun onWidgetClick() {
        clickListener.onWidgetClick("entities_with_passing_date", null, actualData)
    }

    override fun setItems(items: WidgetListComponentData) {
        adapter.setData(items)
    }

    override fun onBind(actualData: WidgetData, title: String) {
        super.onBind(actualData, title)
        // Other WidgetData types get only the base binding and leave the adapter's previous items
        // in place.
        if (actualData is WidgetListComponentData) setItems(actualData)
    }

    override fun createAdapter(): DeadlineContentAdapter {
        return DeadlineContentAdapter(clickListener)
    }
}
