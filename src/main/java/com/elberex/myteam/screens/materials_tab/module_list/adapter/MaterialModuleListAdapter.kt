/*
 * Shows material modules as rows in a RecyclerView and reports taps through listener. setItems
 * replaces the whole backing list, and each row's click is mapped back to its current item.
 */
package com.elberex.myteam.screens.materials_tab.module_list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elberex.myteam.R
import com.elberex.myteam.data.models.MaterialModuleModel

class MaterialModuleListAdapter(
    val listener: (MaterialModuleModel) -> Unit
) : RecyclerView.Adapter<MaterialModuleViewHolder>() {

    private val items: ArrayList<MaterialModuleModel> = arrayListOf()

    init {
        // Stable ids let RecyclerView match existing rows across the full refresh in setItems. The
        // ids come from getItemId.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        // The id is the item's hashCode. A position outside the list falls back to the base class,
        // which returns RecyclerView.NO_ID.
        return items.getOrNull(position)?.hashCode()?.toLong()
            ?: super.getItemId(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaterialModuleViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.item_material_module,
            parent,
            false
        )
        // The position is read when the row is clicked, not when it is bound, so the click
        // resolves to the item shown now. getOrNull drops clicks from a detached holder, whose
        // position is -1.
        return MaterialModuleViewHolder(view) { holder ->
            items.getOrNull(holder.absoluteAdapterPosition)?.let(listener)
        }
    }

    override fun onBindViewHolder(holder: MaterialModuleViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    fun setItems(items: List<MaterialModuleModel>) {
        this.items.clear()
        this.items.addAll(items)
        // Every row is redrawn, since no per-item difference is computed.
        this.notifyDataSetChanged()
    }
}
