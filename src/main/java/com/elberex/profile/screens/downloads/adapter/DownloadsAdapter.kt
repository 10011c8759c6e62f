/*
 * Shows groups and their children as one flat list, creating a group holder or an item holder for
 * each row by view type. setItems flattens the input, getItemViewType tells groups from items by
 * their ListComponent, and swipe deletion is reported back to the listener as a click with an
 * action name.
 */
package com.elberex.profile.screens.downloads.adapter

import android.view.ViewGroup
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.adapters.OnDeleteItemHolder
import com.elberex.profile.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class DownloadsAdapter(
        private val listener: OnComponentClickListener
) : ComponentAdapter(), OnDeleteItemHolder {

    companion object {
        const val TypeGroup: Int = 1
        const val TypeItem: Int = 2
    }

    init {
        // Stable ids are switched on here, so the base adapter's item ids must stay fixed for each
        // entry across updates.
        setHasStableIds(true)
    }

    // Each group is followed by its child items in the flat list
    override fun setItems(items: List<ComponentData>) {
        // For example, group A with children a1 and a2, then B with no ListComponent, become [A,
        // a1, a2, B]; B adds only itself.
        val actualItems = items.map {
            listOf(it) + (it[ListComponent::class]?.items ?: emptyList())
        }.flatten()
        super.setItems(actualItems)
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return if (type == TypeGroup) {
            DownloadGroupComponentHolder(inflateView(parent, R.layout.item_group), listener)
        } else {
            DownloadComponentHolder(inflateView(parent, R.layout.item_download), listener)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only rows carrying a ListComponent count as groups, so an entry without one, like B
        // above, is drawn with the item layout.
        return if (items[position][ListComponent::class] is ListComponent) {
            TypeGroup
        } else {
            TypeItem
        }
    }

    /**
     * The match uses each item's AdapterPositionComponent, not its index in the list. The first
     * match is reported as "action_delete_item", and nothing happens when none matches.
     */
    override fun onDeleteItem(position: Int) {
        items.firstOrNull {
            it[AdapterPositionComponent::class]?.position == position
        }?.let {
            listener.onComponentClick(it, "action_delete_item")
        }
    }
}
