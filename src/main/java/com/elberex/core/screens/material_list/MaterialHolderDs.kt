/*
 * Binds a ComponentData item to a row view that must be a MaterialComponentView, and reports taps
 * on the row to a MaterialClickListener.
 */
package com.elberex.core.screens.material_list

import android.view.View

import com.elberex.core.data.ComponentData
import com.elberex.core.view.MaterialComponentView
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class MaterialHolderDs(itemView: View, clickListener : MaterialClickListener,
                       presenter: Presenter<*, *, *, *>)
    : ExpandableViewHolder<Presenter<*, *, *, *>>(itemView, presenter) {

    /**
     * Casts the bound item held by the base class, so any item that is not ComponentData throws
     * here.
     */
    val data : ComponentData
        get() = actualData as ComponentData

    private val materialView : MaterialComponentView by lazy {
        itemView as MaterialComponentView
    }

    init {
        itemView.setOnClickListener {
            clickListener.onClick(data)
        }
    }


    /**
     * Ignores its argument and renders the item read through data instead.
     */
    override fun refreshState(actualData: Any) {
        materialView.setMaterial(data)
    }

    fun getString(resId : Int) : String {
        return itemView.context.getString(resId)
    }
}
