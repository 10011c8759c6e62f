/*
 * Shows LocaleItems as buttons and tracks selection by adapter position. The constructor seeds
 * selectedPositions from the items' flags. A click calls setSelected, then the optional listener
 * with the item and its position. onBindViewHolder writes selection back into each item before
 * binding.
 */
package com.elberex.profile.screens.profile_settings.locale

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class LocaleAdapter(
    private val items: List<LocaleItem>,
    private val onClickListener: ((LocaleItem, position: Int) -> Unit)? = null
) : RecyclerView.Adapter<ButtonHolder>() {

    /**
     * Holds adapter positions, not ids.
     */
    private val selectedPositions = mutableListOf<Int>()

    init {
        // Stable ids come from LocaleItem.id, so ids must be unique.
        setHasStableIds(true)
        items.forEachIndexed { i, item ->
            if (item.selected) selectedPositions.add(i)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonHolder {
        return ButtonHolder(
            LayoutInflater.from(parent.context).inflate(
                com.elberex.profile.R.layout.item_dialog_select_button,
                parent,
                false
            )
        ) {
            // Read at click time so it reflects the holder's current place.
            val position = it.absoluteAdapterPosition
            this@LocaleAdapter.setSelected(position)
            onClickListener?.invoke(items[position], position)
        }
    }

    override fun onBindViewHolder(holder: ButtonHolder, position: Int) {
        items[position].selected = selectedPositions.contains(position)
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int) = items[position].id.toLong()

    fun setSelected(position: Int) {
        // Copied before clearing so old rows redraw unselected; e.g. with position 2 selected,
        // clicking 4 redraws 2, then selects and redraws 4.
        val oldSelection = selectedPositions.toList()
        selectedPositions.clear()
        oldSelection.forEach {
            notifyItemChanged(it)
        }
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position)
        } else selectedPositions.add(position)
        notifyItemChanged(position)
    }

    fun getSelectedItems(): List<LocaleItem> {
        // Items come back in the order positions were added.
        return selectedPositions.map { items[it] }
    }
}
