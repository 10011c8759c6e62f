/*
 * Holds the chip data for a tag list and creates a ChipHolder from the item_tag layout for each
 * position.
 */
package com.elberex.core.view.adapters.tags

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.types.base.presenter.Presenter

class ChipsAdapter<P>(
    presenter: P
) : ListAdapter<P, ComponentData, ChipHolder<P>>(presenter)
        where P : Presenter<*, *, *, *>,
              P : ChipListener {

    private val items = mutableListOf<ComponentData>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: P
    ): ChipHolder<P> {
        val view = inflateView(parent, R.layout.item_tag)
        return ChipHolder(
            view = view,
            presenter = presenter
        )
    }

    override fun getItem(position: Int): ComponentData = items[position]
    override fun getItemCount(): Int = items.size

    /**
     * Copies the given entries into its own list, replacing all earlier ones, and rebinds every
     * row; an empty list clears the chips.
     */
    fun set(list: List<ComponentData>) {
        items.clear()
        items.addAll(list)

        notifyDataSetChanged()
    }
}
