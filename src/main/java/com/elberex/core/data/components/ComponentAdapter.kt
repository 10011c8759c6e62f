/*
 * Backs a list adapter with a mutable list of ComponentData, tagging each item with an
 * AdapterPositionComponent and tracking at most one selected item through an IsSelectedComponent
 * marker. setItems and addItems replace or extend the list, then reapply an earlier selection
 * found by equality. onBindViewHolder refreshes the position tag and the view's selected state
 * before delegating to the base class. setSelected moves the marker and redraws both affected
 * rows.
 */
package com.elberex.core.data.components

import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

abstract class ComponentAdapter :
    ListAdapter<Presenter<*, *, *, *>, ComponentData, ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>>(emptyPresenter) {

    protected val items: MutableList<ComponentData> = mutableListOf()
    private var lastSelectedComponent: ComponentData? = null

    override fun getItem(position: Int): ComponentData {
        return items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }

    open fun setItems(items: List<ComponentData>) {
        this.items.clear()
        this.items.addAll(items)
        // Positions are tagged here, before binding, so that notifyItemChanged(item) can find rows
        // that have not been bound yet.
        for ((i, item) in items.withIndex()) {
            item += AdapterPositionComponent(i)
        }
        // Restore the selection if the previously selected item is still present
        val newSelectedComponent = items.firstOrNull { it == lastSelectedComponent }
        if (newSelectedComponent != null) {
            this.setSelected(newSelectedComponent)
        }
        notifyDataSetChanged()
    }

    /**
     * Unlike setItems, this does not tag positions; onBindViewHolder adds them when each row is
     * bound.
     */
    open fun addItems(items: List<ComponentData>) {
        this.items.addAll(items)
        val newSelectedComponent = items.firstOrNull { it == lastSelectedComponent }
        if (newSelectedComponent != null) {
            this.setSelected(newSelectedComponent)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>,
        position: Int
    ) {
        val item = items[position]
        // An existing tag is reused and a new one is added only if none exists, so the stored
        // position follows whatever index the row is bound at.
        val positionComponent = item[AdapterPositionComponent::class.java]
        if (positionComponent != null) {
            positionComponent.position = position
        } else {
            item += AdapterPositionComponent(position)
        }
        val selectedComponent = item[IsSelectedComponent::class.java]
        holder.itemView.isSelected = selectedComponent is IsSelectedComponent
        super.onBindViewHolder(holder, position)
    }

    /**
     * Passing null just clears the previous selection.
     */
    open fun setSelected(item: ComponentData?) {
        lastSelectedComponent?.let {
            it -= IsSelectedComponent::class.java
            refreshItem(it)
        }
        if (item != null) {
            item += IsSelectedComponent
            refreshItem(item)
        }
        this.lastSelectedComponent = item
    }

    protected fun refreshItem(item: ComponentData) {
        // The lookup uses equality, and an item no longer in the list is skipped without any
        // notification.
        val index = items.indexOf(item)
        if (index != -1) {
            notifyItemChanged(index)
        }
    }

    /**
     * Does nothing for an item that has no position tag yet.
     */
    open fun notifyItemChanged(item: ComponentData) {
        val positionComponent = item[AdapterPositionComponent::class.java]
        if (positionComponent != null) {
            notifyItemChanged(positionComponent.position)
        }
    }

}
