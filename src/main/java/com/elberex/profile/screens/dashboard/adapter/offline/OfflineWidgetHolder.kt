/*
 * Holds a card for an offline dashboard widget. Its title TextView is looked up lazily, on first
 * access.
 */
package com.elberex.profile.screens.dashboard.adapter.offline

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder

internal class OfflineWidgetHolder(val view: View): CommonWidgetHolder<WidgetData>(view) {

    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }
}
