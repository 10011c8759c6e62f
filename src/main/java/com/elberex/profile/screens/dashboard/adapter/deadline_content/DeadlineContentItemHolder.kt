/*
 * Shows one ComponentData in a MaterialComponentView and reports row taps as
 * "entities_with_passing_date" with the item's IdComponent id.
 */
package com.elberex.profile.screens.dashboard.adapter.deadline_content

import android.view.View
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.view.MaterialComponentView
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

public class DeadlineContentItemHolder(view: View, clickListener: DashboardAdapter.WidgetClickListener):
        CommonWidgetHolder<ComponentData>(view){

    private val materialView = view.findViewById<MaterialComponentView>(R.id.material_view)

    override fun onBind(actualData: ComponentData) {
        super.onBind(actualData)
        materialView.setMaterial(actualData)
    }

    init {
        // The listener is set once and reads actualData at tap time, so it acts on the last bound
        // item. Taps before any bind, or on items without an IdComponent, are ignored.
        itemView.setOnClickListener {
            actualData?.get(IdComponent::class.java)?.let {
                clickListener.onWidgetClick("entities_with_passing_date", it.id, actualData)
            }
        }
    }
}
