/*
 * Row holder for one learning item: binding hands the ComponentData to a MaterialComponentView,
 * and a tap on the row reports the item's id to the dashboard click listener under the key
 * learning_items.
 */
package com.elberex.profile.screens.dashboard.adapter.learning_items

import android.view.View

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.view.MaterialComponentView
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

class LearningItemsItemHolder(view: View, val clickListener: DashboardAdapter.WidgetClickListener) :
    CommonWidgetHolder<ComponentData>(view) {

    /**
     * Looked up eagerly in the constructor, so the inflated layout must contain material_view.
     */
    private val materialView: MaterialComponentView = view.findViewById(R.id.material_view)

    override fun onBind(actualData: ComponentData) {
        super.onBind(actualData)
        materialView.setMaterial(actualData)
    }

    init {
        itemView.setOnClickListener {
            // The tap is ignored until data is bound, and also when the data carries no
            // IdComponent.
            actualData?.let {
                (it.data[IdComponent::class.java] as? IdComponent)?.let { idComponent ->
                    clickListener.onWidgetClick(
                        "learning_items", idComponent.id, it
                    )
                }
            }
        }
    }
}
