/*
 * Supplies the horizontal list inside the deadline widget. Each entry of the bound
 * WidgetListComponentData becomes a DeadlineContentItemHolder, inflated from the material holder
 * layout, which shows the entry and forwards taps to the shared dashboard listener.
 */
package com.elberex.profile.screens.dashboard.adapter.deadline_content

import android.view.LayoutInflater
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.view.results_widget.WidgetListComponentData
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHorizontalAdapter
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

public class DeadlineContentAdapter(public val clickListener: DashboardAdapter.WidgetClickListener):
        CommonWidgetHorizontalAdapter<WidgetListComponentData, ComponentData>(){
    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): CommonWidgetHolder<ComponentData> {
        return DeadlineContentItemHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.material_holder_ds, parent, false),
                clickListener
        )
    }

    /**
     * Counts zero while no data has been set, so the list stays empty.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: CommonWidgetHolder<ComponentData>, position: Int) {
        // A null items or a null entry skips binding, so a recycled holder keeps its old content.
        items?.get(position)?.let{
            holder.onBind(it)
        }
    }
}
