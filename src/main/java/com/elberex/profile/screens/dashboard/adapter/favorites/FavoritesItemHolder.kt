/*
 * Binds one favorite component into a material card and forwards taps to the dashboard click
 * listener under the "favorites" key. A tap on the inner card container sends a
 * FavoriteClickArguments plus a callback that removes this row through the adapter. A tap
 * elsewhere on the item sends the raw data only. Both handlers read the inherited actualData and
 * act only when it holds an IdComponent.
 */
package com.elberex.profile.screens.dashboard.adapter.favorites

import android.view.View

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.view.MaterialComponentView
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

class FavoritesItemHolder(view: View,
                          val clickListener: DashboardAdapter.WidgetClickListener,
                          val callback: (position: Int) -> Unit)
    : CommonWidgetHolder<ComponentData>(view) {

    init {
        itemView.findViewById<View>(R.id.favorite_card_container).setOnClickListener {
            val data = actualData?.data?.get(IdComponent::class.java)
            if (data is IdComponent) {
                clickListener.onWidgetClick("favorites", data.id, FavoriteClickArguments(actualData!!, "favorites")) {
                    // absoluteAdapterPosition is -1 (RecyclerView.NO_POSITION) while the holder is
                    // detached or awaiting layout, so the removal is skipped rather than hitting a
                    // wrong index.
                    this.absoluteAdapterPosition.takeIf { it != -1 }?.let { callback.invoke(it) }
                }
            }
        }
        itemView.setOnClickListener {
            val data = actualData?.data?.get(IdComponent::class.java)
            if (data is IdComponent) {
                clickListener.onWidgetClick("favorites", data.id, actualData)
            }
        }
    }

    override fun onBind(actualData: ComponentData) {
        super.onBind(actualData)
        itemView.findViewById<MaterialComponentView>(R.id.material_view)
                .setMaterial(actualData)

    }

}
