/*
 * Adapts a list of ComponentData groups to the expandable list base. set() tags each group as a
 * header, numbers it, and hands groups that have a ListComponent to the base along with their
 * children. Row type depends on whether a ListComponent is present, and stable ids come from
 * IdComponent. Header holders call back into expandGroup or collapseGroup. onItemClick moves a
 * single IsSelectedComponent mark between items, and each bind mirrors that mark onto the view's
 * selected state.
 */
package com.elberex.core.screens.material_list

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

open class ExpandableMaterialsComponentAdapter(
        minimalVisibleCount: Int,
        private val clickListener: OnComponentClickListener
) : ExpandableListAdapter<Presenter<*, *, *, *>, ComponentData, ComponentData>(
        emptyPresenter
) {

    companion object {
        const val TYPE_HEADER = 2
        const val TYPE_MATERIAL = 3
    }

    init {
        super.setMinimalVisibleItems(minimalVisibleCount)
        // Stable ids rely on getItemId returning the same value for the same item across updates,
        // which the IdComponent set in set() provides for groups.
        setHasStableIds(true)
    }

    /**
     * Falls back to the base id when the row is not ComponentData or has no IdComponent; set()
     * adds an IdComponent only to top-level groups, not to their children.
     */
    override fun getItemId(position: Int): Long {
        val item = getItem(position) as? ComponentData
        return if (item != null) {
            (item.data[IdComponent::class.java] as? IdComponent)?.id?.toLong()
                    ?: super.getItemId(position)
        } else {
            super.getItemId(position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position) as? ComponentData
        // Any row without a ListComponent, including a row that is not ComponentData, is bound as
        // a material.
        return if (item != null && (item.data[ListComponent::class.java] as? ListComponent) != null) TYPE_HEADER else TYPE_MATERIAL
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ExpandableViewHolder<Presenter<*, *, *, *>> {
        return if (type == TYPE_MATERIAL) {
            ExpandableMaterialListItemComponentHolder(
                    itemView = inflateView(parent, R.layout.item_statused_material),
                    listener = clickListener
            )
        } else {
            // The header callback toggles the group: an expanded group at pos is collapsed, a
            // collapsed one is expanded.
            ExpandableMaterialGroupHolder(
                    itemView = inflateView(parent, R.layout.item_statused_expandable_group),
                    expandClickListener = { pos, isExpanded ->
                        if (isExpanded) {
                            collapseGroup(pos)
                        } else {
                            expandGroup(pos)
                        }
                    }
            )
        }
    }

    /**
     * The row's AdapterPositionComponent is updated, or added, with the current visible index. The
     * selected flag is set explicitly so a recycled view does not keep another row's selection.
     */
    override fun onBindViewHolder(holder: ExpandableViewHolder<Presenter<*, *, *, *>>, position: Int, payloads: List<Any>) {
        // restore index of component in adapter
        val component = visibleItems[position] as ComponentData
        (component.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let { it.position = position } ?: run { component += AdapterPositionComponent(position) }

        // restore selection of item
        holder.itemView.isSelected = (component.data[IsSelectedComponent::class.java] as? IsSelectedComponent) != null

        super.onBindViewHolder(holder, position, payloads)
    }

    fun set(data: List<ComponentData>) {
        val map = mutableMapOf<ComponentData, List<ComponentData>>()
        data.forEach {
            // Every group is tagged TYPE_HEADER, even a group that is later left out of the map
            // because it has no ListComponent.
            it += TypeIdComponent(TYPE_HEADER)
            // The id is map.size, which grows only after a group with a ListComponent is added;
            // for two list groups in a row the ids are 0 and then 1.
            it += IdComponent(map.size)
            (it.data[ListComponent::class.java] as? ListComponent)?.let { list -> map[it] = list.items }
        }
        super.set(map)
    }

    /**
     *  Moves the selection mark to the clicked item and notifies the adapter.
     *  If no item was selected yet, the clicked item becomes selected.
     */
    fun onItemClick(item: ComponentData) {
        val selectedItem = visibleItems.asSequence().filterIsInstance<ComponentData>().find { (it.data[IsSelectedComponent::class.java] as? IsSelectedComponent) != null } // check that selected item exist on adapter
        if (selectedItem != null) {
            // Clicking the item that is already selected leaves the mark in place; only the
            // refresh below runs.
            if (selectedItem != item) {
                selectedItem -= IsSelectedComponent
                item += IsSelectedComponent
                refreshItem(componentData = selectedItem) // for unselect view
            }
        } else {
            item += IsSelectedComponent
        }
        refreshItem(componentData = item) // for select view
    }

    private fun refreshItem(componentData: ComponentData) {
        val index = items.indexOf(componentData)
        // An item not found in items is skipped, so notifyItemChanged is never called with -1.
        if (index == -1) return
        notifyItemChanged(index)
    }
}
