/*
 * Shows a list of MenuData as RecyclerView rows; the factory builds each row holder with the
 * dismissPopup callback, and binding hands a holder the MenuData at its position.
 */
package com.elberex.core.view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class PopupMenuAdapter(
    val dismissPopup: DismissPopup,
    val factory: MenuItemFactory = DefaultMenuItemFactory()
) : RecyclerView.Adapter<MenuItem>() {

    private val items: MutableList<MenuData> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItem =
        factory.createViewHolder(parent.context, dismissPopup)

    override fun onBindViewHolder(holder: MenuItem, position: Int) {
        holder.applyData(items[position])
    }

    override fun getItemCount(): Int =
        items.size

    /**
     * Clears the backing list, copies the given items into it, then redraws all rows.
     */
    fun setItems(items: List<MenuData>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }
}
