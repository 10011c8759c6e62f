/*
 * Holds a single material row inside a group and passes each bound ComponentData to the
 * AbstractMaterialComponentView for content, status and checked state. A click listener is
 * attached only when one is supplied. It reads actualData at click time, so a click on a holder
 * not yet bound to ComponentData does nothing.
 */
package com.elberex.core.screens.material_list

import android.view.View
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.AbstractMaterialComponentView
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

open class ExpandableMaterialListItemComponentHolder(
        itemView: View,
        listener: OnComponentClickListener? = null
) : ExpandableViewHolder<Presenter<*, *, *, *>>(itemView, emptyPresenter) {

    private val materialView: AbstractMaterialComponentView = itemView.findViewById(R.id.material_view)

    init {
        // Likes are hidden once when the holder is created, not on each bind.
        materialView.showLikes(false, 0)
        listener?.let { clickListener ->
            itemView.setOnClickListener { ((actualData as? ComponentData)?.let { clickListener.onComponentClick(it) }) }
        }
    }

    override fun refreshState(actualData: Any?) {
        if (actualData is ComponentData) {
            materialView.setMaterial(actualData)
            materialView.showStatus(tags = listOf(), componentData = actualData)
            materialView.setIsChecked(componentData = actualData)
        }
    }
}
