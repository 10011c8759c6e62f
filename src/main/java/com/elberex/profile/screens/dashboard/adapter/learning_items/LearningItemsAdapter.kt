/*
 * Horizontal list adapter for learning items: every position uses one view type, inflates the
 * material_holder_ds layout and gets a LearningItemsItemHolder that shares the adapter's click
 * listener, then binds the ComponentData at that position.
 */
package com.elberex.profile.screens.dashboard.adapter.learning_items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.elberex.core.data.ComponentData
import com.elberex.core.view.results_widget.WidgetListComponentData
import com.elberex.profile.R
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHorizontalAdapter
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

class LearningItemsAdapter(val clickListener: DashboardAdapter.WidgetClickListener) :
    CommonWidgetHorizontalAdapter<WidgetListComponentData, ComponentData>() {
    /**
     * A null item list counts as empty, so the list shows nothing rather than failing.
     */
    override fun getItemCount() = items?.size ?: 0

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CommonWidgetHolder<ComponentData> {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.material_holder_ds, parent, false)
            .let {
                LearningItemsItemHolder(it, clickListener)
            }

    }

    override fun onBindViewHolder(holder: CommonWidgetHolder<ComponentData>, position: Int) {
        // If the list is null, no bind happens and the holder keeps its previous content.
        items?.get(position)?.let { holder.onBind(it) }
    }

}
