/*
 * Shows a list of checkbox rows and tracks which ones are ticked by item id, kept apart from the
 * items themselves. Clicking a row toggles that item's id, redraws the row, then passes the item
 * and its position to the listener. setItems and setSelected each replace their own list and
 * redraw everything, so a selection set beforehand still applies to items loaded later.
 * getSelectedItems joins the two lists back together.
 */
package com.elberex.myteam.screens.materials_tab.filter.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.elberex.myteam.R
import com.elberex.myteam.data.model.filter.FilterSelectItem

class FilterSelectAdapter(
    private val listener: (FilterSelectItem, Int) -> Unit
) : RecyclerView.Adapter<FilterSelectAdapter.CheckButtonHolder>() {

    private val items = mutableListOf<FilterSelectItem>()
    /**
     * May hold ids that match no current item; those are kept but getSelectedItems leaves them
     * out.
     */
    val selectedIds = mutableListOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CheckButtonHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.item_filter_checkbox,
            parent,
            false
        )
    ) {
        // The position is read at click time, not bind time, so it stays right after rows move;
        // toggling comes first so the listener already sees the updated selectedIds.
        it.absoluteAdapterPosition.also { position ->
            toggleSelected(position)
            listener(items[position], position)
        }
    }

    private fun toggleSelected(position: Int) {
        val item = items[position]
        // For example, with selectedIds [3], clicking the item with id 3 gives [], and clicking id
        // 5 gives [3, 5].
        if (item.id in selectedIds) selectedIds.remove(item.id) else selectedIds.add(item.id)
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: CheckButtonHolder, position: Int) {
        val item = items[position]
        holder.bind(item, item.id in selectedIds)
    }

    override fun getItemCount() = items.size

    fun setItems(items: List<FilterSelectItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setSelected(itemIds: List<Int>) {
        selectedIds.clear()
        selectedIds.addAll(itemIds)
        notifyDataSetChanged()
    }

    /**
     * The result keeps the order of items, not the order in which they were ticked.
     */
    fun getSelectedItems(): List<FilterSelectItem> = items.filter { it.id in selectedIds }

    class CheckButtonHolder(
        view: View,
        val listener: (CheckButtonHolder) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        private val radioButton = itemView.findViewById<CheckBox>(R.id.item)

        init {
            // The whole row is clickable, and the holder passes itself so the adapter can look up
            // its current position.
            itemView.setOnClickListener { listener(this) }
        }

        internal fun bind(item: FilterSelectItem, selected: Boolean) {
            radioButton.text = item.title
            radioButton.isChecked = selected
        }
    }
}
