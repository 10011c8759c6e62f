/*
 * Feeds a horizontal row of favorite components into FavoritesItemHolder views, using the
 * inherited nullable items list as its data. Each holder receives a removal callback that deletes
 * the entry at a given position and notifies the RecyclerView, so a row can drop itself out of the
 * list.
 */
package com.elberex.profile.screens.dashboard.adapter.favorites

import android.view.LayoutInflater
import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.view.results_widget.WidgetListComponentData
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHorizontalAdapter
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

class FavoritesAdapter(val listener: DashboardAdapter.WidgetClickListener)
    : CommonWidgetHorizontalAdapter<WidgetListComponentData, ComponentData>() {


    /**
     * Reports zero when no items have been set, so an unset list renders nothing.
     */
    override fun getItemCount() = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): CommonWidgetHolder<ComponentData> {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.material_holder_ds, parent, false)
        // The entry is removed from items before notifyItemRemoved, so the count RecyclerView
        // reads afterwards already matches the change.
        return FavoritesItemHolder(view, listener, {items?.removeAt(it)
            notifyItemRemoved(it)})
    }

    override fun onBindViewHolder(holder: CommonWidgetHolder<ComponentData>, position: Int) {
        val data = items?.get(position)
        if (data != null) {
            holder.onBind(data)
        }
    }
}
