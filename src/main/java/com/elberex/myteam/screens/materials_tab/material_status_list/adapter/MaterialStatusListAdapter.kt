/*
 * Shows material status rows in a RecyclerView and keeps its own copy of the list, which setItems
 * replaces as a whole. Each view holder reports its clicks to the adapter, which looks up the
 * current item by position and passes it to listener.
 */
package com.elberex.myteam.screens.materials_tab.material_status_list.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.myteam.R
import com.elberex.myteam.data.models.MaterialStatusModel

class MaterialStatusListAdapter(val listener: (MaterialStatusModel) -> Unit) :
    RecyclerView.Adapter<MaterialStatusViewHolder>() {

    private val items = mutableListOf<MaterialStatusModel>()

    init {
        // Stable ids come from getItemId below, so RecyclerView can match rows across
        // notifyDataSetChanged.
        setHasStableIds(true)
    }

    /**
     * The item's hashCode serves as its id, and a position outside the list falls back to
     * RecyclerView's NO_ID.
     */
    override fun getItemId(position: Int): Long =
        items.getOrNull(position)?.hashCode()?.toLong() ?: super.getItemId(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaterialStatusViewHolder =
        MaterialStatusViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_material_status, parent, false)
        ) {
            // The position is read when the click happens; getOrNull ignores clicks from a holder
            // that is no longer bound, such as one at position -1.
            items.getOrNull(it.absoluteAdapterPosition)?.let(listener)
        }

    override fun onBindViewHolder(holder: MaterialStatusViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    fun setItems(items: List<MaterialStatusModel>) {
        // The adapter copies the list instead of keeping the caller's reference, so later changes
        // to the argument do not reach it.
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }
}
