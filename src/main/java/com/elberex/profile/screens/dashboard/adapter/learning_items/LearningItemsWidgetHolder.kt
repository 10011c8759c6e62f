/*
 * Dashboard section that titles a horizontal learning-items list and fills it: onBind sets the
 * title, hides the arrow and passes a WidgetListComponentData to the LearningItemsAdapter built by
 * createAdapter.
 */
package com.elberex.profile.screens.dashboard.adapter.learning_items

import android.view.View

import com.elberex.core.data.ComponentData
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.core.view.results_widget.WidgetListComponentData
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter
import com.elberex.profile.screens.dashboard.adapter.WidgetGroupHolder

class LearningItemsWidgetHolder(
    view: View,
    clickListener: DashboardAdapter.WidgetClickListener,
    val scrollListener: HorizontalScrollListener.ScrollEventListener
) :
    WidgetGroupHolder<WidgetListComponentData, ComponentData>(view, clickListener, scrollListener) {


    override fun setItems(items: WidgetListComponentData) {
        adapter.setData(
            items
        )
    }

    /**
     * The adapter gets the same click listener as this holder, so item taps reach the dashboard.
     */
    override fun createAdapter(): LearningItemsAdapter =
        LearningItemsAdapter(clickListener)

    /**
     * Data that is not WidgetListComponentData leaves the adapter with its earlier items.
     */
    override fun onBind(actualData: WidgetData, title: String) {
        super.onBind(actualData, title)
        titleTv.setText(title)
        hideArrow()
        (actualData as? WidgetListComponentData)?.let { setItems(it) }
    }
}
