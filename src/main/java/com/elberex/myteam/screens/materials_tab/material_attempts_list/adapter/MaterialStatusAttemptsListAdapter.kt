/*
 * Shows material attempts in a RecyclerView. setItems replaces the whole contents, and a tap
 * passes the tapped model to listener.
 */
package com.elberex.myteam.screens.materials_tab.material_attempts_list.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.myteam.R
import com.elberex.myteam.data.models.MaterialAttemptModel

class MaterialStatusAttemptsListAdapter(
    val listener: (MaterialAttemptModel) -> Unit
) : RecyclerView.Adapter<MaterialAttemptViewHolder>() {

    private val items = mutableListOf<MaterialAttemptModel>()

    init {
        setHasStableIds(true)
    }

    /**
     * The model's hashCode is the id, so equal models share an id. A position outside the list
     * falls back to the default id.
     */
    override fun getItemId(position: Int): Long {
        return items.getOrNull(position)?.hashCode()?.toLong() ?: super.getItemId(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaterialAttemptViewHolder {
        return LayoutInflater.from(parent.context).inflate(
            R.layout.item_material_attempt,
            parent,
            false
        ).let { view ->
            MaterialAttemptViewHolder(view) { viewHolder ->
                items.getOrNull(viewHolder.absoluteAdapterPosition)?.let(listener)
            }
        }
    }

    override fun onBindViewHolder(holder: MaterialAttemptViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(items: List<MaterialAttemptModel>) {
        // The rows are copied into the adapter's own list, so later changes to the caller's list
        // show only after the next setItems.
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }
}
