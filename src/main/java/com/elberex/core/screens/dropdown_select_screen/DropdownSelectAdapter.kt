/*
 * Creates the dropdown rows and appends new pages of them. Each item's TypeIdComponent picks its
 * row kind in getItemViewType. onCreateViewHolder maps that kind to a checkbox, radio or default
 * clickable layout. Every holder reports taps to the one listener given to the constructor.
 */
package com.elberex.core.screens.dropdown_select_screen

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

open class DropdownSelectAdapter
constructor(protected val listener: OnComponentClickListener) : ComponentAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, presenter: Presenter<*, *, *, *>?): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
        when (viewType) {
            // checkbox item
            1 -> {
                holder = ItemViewHolder(inflateView(parent, R.layout.item_dropdown_checkbox), listener) as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
            }
            // radio item
            2 -> {
                holder = ItemViewHolder(inflateView(parent, R.layout.item_dropdown_radio), listener) as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
            }
            else -> {
                holder = DefaultItemViewHolder(inflateView(parent, R.layout.item_form_value_clickable), listener) as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
            }
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        val item = items.get(position)
        val context = item.get<TypeIdComponent>()
        return context?.typeId ?: 0
    }

    override fun addItems(items: List<ComponentData>) {

        // New rows start at the old size. With 5 items, adding 3 notifies positions 5 to 7 as
        // inserted, so the rows already shown are not rebound.
        val lastIndex = this.items.size
        this.items.addAll(items)

        notifyItemRangeInserted(lastIndex, items.size)
    }
}
