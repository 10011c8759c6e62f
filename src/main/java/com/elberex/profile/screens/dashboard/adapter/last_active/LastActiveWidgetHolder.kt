/*
 * Binds a dashboard widget that shows a last-active value in its title view. The view is looked up
 * lazily on first access and is written only when the bound data is LastActiveData.
 */
package com.elberex.profile.screens.dashboard.adapter.last_active

import android.view.View
import android.widget.TextView

import com.elberex.core.R
import com.elberex.core.view.results_widget.LastActiveData
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

class LastActiveWidgetHolder(view: View, listener: DashboardAdapter.WidgetClickListener) :
    CommonWidgetHolder<WidgetData>(view) {

    private val widgetTitle: TextView by lazy { itemView.findViewById<TextView>(R.id.widget_title) }

    /**
     * Any other WidgetData leaves the title text as it was.
     */
    override fun onBind(actualData: WidgetData) {
        super.onBind(actualData)
        (actualData as? LastActiveData)?.let { widgetTitle.setText(it.lastActive) }
    }
}
