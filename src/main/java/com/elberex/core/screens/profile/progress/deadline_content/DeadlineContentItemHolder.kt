/*
 * One card in the deadline strip. It renders a ComponentData in a MaterialComponentView and
 * reports taps together with the item's id.
 */
package com.elberex.core.screens.profile.progress.deadline_content

import android.view.View
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.view.MaterialComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder

class DeadlineContentItemHolder(
    view: View,
    presenter: BaseProfileMainPresenter <*, *, *, *, *>
) : ScreenViewHolder<ComponentData, BaseProfileMainPresenter <*, *, *, *, *>>(view, presenter) {

    private val materialView: MaterialComponentView = view.findViewById(R.id.material_view)

    init {
        itemView.setOnClickListener {
            // The as? cast gives null when no IdComponent is stored or the stored value has
            // another type.
            val id = (actualData.data.get(IdComponent::class.java) as? IdComponent)?.id
            // Without an id the tap is ignored. Otherwise it sends the same key as the title tap,
            // but with the id and this item's data.
            if (id != null) {
                (presenter as WidgetClick).onWidgetClick("entities_with_passing_date", id, actualData)
            }
        }
    }

    override fun refreshState(actualData: ComponentData) {
        materialView.setMaterial(actualData)
    }

}
