/*
 * Displays reward category entries in a list, using a header layout for any entry that carries
 * IsGroupComponent and a clickable reward cell for all others. setData replaces the whole backing
 * list and redraws everything. Clicks on cells go straight to the listener passed in.
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.screens.empty.EmptyPresenter
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class RewardCategoryAdapter(
        val listener: OnComponentClickListener
) : ListAdapter<EmptyPresenter, ComponentData, ScreenViewHolder<ComponentData, EmptyPresenter>>(emptyPresenter) {

    companion object {

        const val HEADER = 0
        const val ITEM = 1

    }

    /**
     * Backing list that getItem and getItemCount read directly, so it should only change through
     * setData, which notifies the adapter.
     */
    val items = mutableListOf<ComponentData>()

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: EmptyPresenter): ScreenViewHolder<ComponentData, EmptyPresenter> {
        return when (type) {
            HEADER -> {
                val view = inflateView(parent, R.layout.item_reward_header_component)
                RewardCategoryHeaderViewHolder(view)
            }
            else -> {
                val view = inflateView(parent, R.layout.item_reward_cell_component)
                RewardCategoryViewHolder(view, listener)
            }
        }
    }

    override fun getItem(position: Int): ComponentData = items[position]

    override fun getItemCount(): Int = items.count()

    /**
     * The type comes from the data, not the position: an entry holding IsGroupComponent gets
     * HEADER, and any other entry gets ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        val component = item?.data?.get(IsGroupComponent::class.java)
        return when (component) {
            is IsGroupComponent -> HEADER
            else -> ITEM
        }
    }

    fun setData(data: List<ComponentData>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }
}
