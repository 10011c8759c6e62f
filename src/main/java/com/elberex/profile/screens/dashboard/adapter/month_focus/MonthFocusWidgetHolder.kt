/*
 * Dashboard section for the month-focus carousel: onBind sets the title, gives a
 * WidgetListComponentData to the MonthFocusAdapter created with the same click listener, and hides
 * the arrow.
 */
package com.elberex.profile.screens.dashboard.adapter.month_focus

import android.view.View

import com.elberex.core.data.ComponentData
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.core.view.results_widget.WidgetListComponentData
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter
import com.elberex.profile.screens.dashboard.adapter.WidgetGroupHolder

class MonthFocusWidgetHolder(
    val view: View,
    val listener: DashboardAdapter.WidgetClickListener,
    val scrollListener: HorizontalScrollListener.ScrollEventListener
) : WidgetGroupHolder<WidgetListComponentData, ComponentData>(view, listener, scrollListener) {

    /**
     * Unlike the learning-items section, the items are set before the arrow is hidden; other
     * WidgetData types leave the adapter with its previous items.
     */
    override fun onBind(actualData: WidgetData, title: String) {
        super.onBind(actualData, title)
        titleTv.setText(title)
        (actualData as? WidgetListComponentData)?.let { setItems(it) }
        hideArrow()
    }

    override fun setItems(items: WidgetListComponentData) {
        adapter.setData(
            items
        )
    }

    override fun createAdapter(): MonthFocusAdapter {
        return MonthFocusAdapter(listener)
    }
}
