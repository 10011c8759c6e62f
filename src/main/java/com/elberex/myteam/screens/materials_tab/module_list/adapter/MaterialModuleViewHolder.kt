/*
 * Holds one module row. bind writes the module name into the title, and a tap anywhere on the row
 * hands this holder to the adapter's callback.
 */
package com.elberex.myteam.screens.materials_tab.module_list.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elberex.myteam.R
import com.elberex.myteam.data.models.MaterialModuleModel

class MaterialModuleViewHolder(
    view: View,
    clickListener: (holder: MaterialModuleViewHolder) -> Unit
) : RecyclerView.ViewHolder(view) {

    private val title: TextView = view.findViewById(R.id.title)

    init {
        // The listener is set once at creation, so a recycled holder keeps one listener however
        // often it is rebound.
        view.setOnClickListener {
            clickListener.invoke(this)
        }
    }

    fun bind(item: MaterialModuleModel) {
        title.text = item.name
    }
}
