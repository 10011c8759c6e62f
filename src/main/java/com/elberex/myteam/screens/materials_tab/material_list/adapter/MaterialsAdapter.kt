/*
 * Keeps its own copy of the material list and shows each entry through a MaterialHolder. setItems
 * replaces the whole list, while addItems appends a page and notifies only the new range. Stable
 * ids come from each item's id. Binding the last position asks the scroll listener for the next
 * page.
 */
package com.elberex.myteam.screens.materials_tab.material_list.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.services.OnDownScrollListener
import com.elberex.myteam.R
import com.elberex.myteam.data.models.MaterialItemModel

internal class MaterialsAdapter(
    private val nextPageListener: OnDownScrollListener,
    private val listener: (MaterialItemModel) -> Unit,
) : RecyclerView.Adapter<MaterialHolder>() {
    private val items = mutableListOf<MaterialItemModel>()

    init {
        setHasStableIds(true)
    }

    /**
     * Stable ids expect each item's id to be distinct within the list.
     */
    override fun getItemId(position: Int): Long = items[position].id.toLong()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): MaterialHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(
                R.layout.item_myteam_training,
                parent,
                false
            )

        // Position is read when the click happens; getOrNull ignores a holder with no valid
        // position, such as -1.
        return MaterialHolder(view) { holder ->
            items.getOrNull(holder.bindingAdapterPosition)?.let(listener)
        }
    }

    override fun onBindViewHolder(
        holder: MaterialHolder,
        position: Int,
    ) {
        holder.bind(items[position])

        // Reaching the last item requests the next page
        if (position == itemCount - 1)
            nextPageListener.onScrollIsDown()
    }

    override fun getItemCount(): Int = items.size

    fun setItems(items: List<MaterialItemModel>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun addItems(items: List<MaterialItemModel>) {
        this.items.addAll(items)
        // Example: with 20 items and 10 appended, the range starts at 20 and covers 10 rows.
        notifyItemRangeInserted(this.items.size - items.size, items.size)
    }
}
