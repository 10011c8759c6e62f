/*
 * Feeds the discover widget's horizontal list. Each entry of DiscoverData.discovers is shown by a
 * DiscoverItemHolder, inflated from the dashboard discover item layout and sharing the widget's
 * click listener.
 */
package com.elberex.profile.screens.dashboard.adapter.discover

import android.view.LayoutInflater
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.view.results_widget.Discover
import com.elberex.core.view.results_widget.DiscoverData
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHorizontalAdapter
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

public class DiscoverAdapter(public val clickListener: DashboardAdapter.WidgetClickListener)
    : CommonWidgetHorizontalAdapter<DiscoverData, Discover>() {

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): CommonWidgetHolder<Discover> {

        return DiscoverItemHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_dashboard_discover, parent, false),
                clickListener
        )
    }

    /**
     * Zero when no data is set or its discovers list is null.
     */
    override fun getItemCount(): Int = items?.discovers?.size ?: 0

    override fun onBindViewHolder(holder: CommonWidgetHolder<Discover>, position: Int) {
        // Positions come from getItemCount, so get stays within the size of discovers; a null
        // entry skips binding.
        items?.discovers?.get(position)?.let {
            holder.onBind(it)
        }
    }

}
