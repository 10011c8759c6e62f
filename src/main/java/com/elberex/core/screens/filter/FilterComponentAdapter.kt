/*
 * Maps filter rows to view holders by the type id stored in each row's components, and keeps each
 * row's selected state. Title and hint rows get FilterGroupTitleHolder, checkbox, radio and switch
 * rows get FilterOptionHolder, and select rows get FilterSelectOptionHolder. Only option and
 * select holders receive the click listener. setSelectedInGroup changes IsSelectedComponent on the
 * row data and then asks RecyclerView to redraw the affected rows.
 */
package com.elberex.core.screens.filter

import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.EmptyComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.inflate
import com.elberex.core.toggle
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

@Suppress("MemberVisibilityCanBePrivate")
class FilterComponentAdapter(val clickListener: OnComponentClickListener) : ComponentAdapter() {

    companion object {
        const val TypeGroup = 0
        const val TypeRadio = 1
        const val TypeCheckbox = 2
        const val TypeSwitch = 3
        const val TypeHint = 4
        const val TypeSelect = 5
    }

    override fun getItemViewType(position: Int): Int {
        // Rows without a TypeIdComponent fall back to the base adapter's view type.
        return items[position][TypeIdComponent::class.java]?.typeId ?: super.getItemViewType(position)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>?): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // Unknown type ids get an EmptyComponentHolder wrapping a bare View, so those rows display
        // nothing.
        return when (type) {
            TypeGroup -> FilterGroupTitleHolder(parent.inflate(R.layout.item_filter_group_title))
            TypeHint -> FilterGroupTitleHolder(parent.inflate(R.layout.item_filter_group_hint))
            TypeCheckbox -> FilterOptionHolder(parent.inflate(R.layout.item_filter_checkbox), clickListener)
            TypeRadio -> FilterOptionHolder(parent.inflate(R.layout.item_filter_radio), clickListener)
            TypeSwitch -> FilterOptionHolder(parent.inflate(R.layout.item_filter_toggle), clickListener)
            TypeSelect -> FilterSelectOptionHolder(parent.inflate(R.layout.item_filter_select), clickListener)
            else -> EmptyComponentHolder(View(parent.context))
        } as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
    }

    /**
     * Radio rows act as a group: id is the parent group id, the given row is selected, the rest of
     * that group are cleared, and selected is ignored. Other rows treat selected as three-way:
     * null toggles, true sets, false clears.
     */
    fun setSelectedInGroup(item: ComponentData, id: Int, selected: Boolean? = null) {
        if (item[TypeIdComponent::class.java]?.typeId == TypeRadio) {
            item += IsSelectedComponent
            items.filter { it[ParentIdComponent::class.java]?.run { this.id == id } ?: false }.let { groupItems ->
                var minPosition = Int.MAX_VALUE
                groupItems
                        .forEach {
                            // A row with no stored adapter position counts as Int.MAX_VALUE and
                            // cannot lower the minimum; e.g. positions 6, 4 and 5 give 4.
                            minPosition = minOf(minPosition, it[AdapterPositionComponent::class.java]?.position ?: Int.MAX_VALUE)
                            // The reference check leaves the chosen row selected while every other
                            // row in the group loses the component.
                            if (it !== item) it -= IsSelectedComponent
                        }
                // Second argument is a count, so this refreshes the group's rows; e.g. min
                // 4, size 3 asks for 3 rows from 4.
                notifyItemRangeChanged(minPosition, groupItems.size)
            }
        } else {
            if (selected == null) {
                item.toggle(IsSelectedComponent)
            } else if (selected) {
                item += IsSelectedComponent
            } else {
                item -= IsSelectedComponent
            }
            notifyItemChanged(item)
        }
    }

    /**
     * Returns the adapter's own list reference, and no notify call is made here after edits
     * through it.
     */
    fun getComponentItems(): MutableList<ComponentData> = items

}
