/*
 * Adapts a map of group ComponentData to child lists into an expandable list with sticky headers.
 * setData copies the map into mData and hands it to the base adapter. getItemViewType marks items
 * carrying IsGroupComponent as headers, and header clicks go through onExpandClick to expand or
 * collapse that group. Binding writes each item's current position into its components and shows
 * IsSelectedComponent as the view's selected state. setSelected moves that marker between items
 * and rebinds only the rows it touched, while setAllExpandedElements turns off per-group expansion
 * and shows every item.
 */
package com.elberex.core.data.components

import android.view.ViewGroup
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.viewdsl.frame

abstract class ExpandableComponentAdapter: ExpandableListAdapter<Presenter<*,*,*,*>, ComponentData, ComponentData>(emptyPresenter), ExpandClickListener, StickHeaderItemDecoration.StickyHeaderInterface {

    companion object {
        const val TYPE_EMPTY = 0
        const val TYPE_HEADER = 1
    }

    /**
     * When true, canExpand reports false for every group, because setAllExpandedElements has
     * already made all items visible.
     */
    protected var allExpanded = false
    private val mData = mutableMapOf<ComponentData, List<ComponentData>?>()
    private var lastSelectedComponent: ComponentData? = null

    override fun canExpand(position: Int): Boolean {
        return super.canExpand(position) && !allExpanded
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ExpandableViewHolder<Presenter<*, *, *, *>>
            = if (type == TYPE_HEADER) DefaultHeaderHolder(parent.frame { }, this) else EmptyExpandableComponentHolder(parent.frame())

    override fun onBindViewHolder(holder: ExpandableViewHolder<Presenter<*, *, *, *>>, position: Int, payloads: MutableList<Any>) {
        val item = visibleItems[position]
        if (item is ComponentData) {
            (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)
                    ?.let { it.position = position } ?:
                    item.plusAssign(AdapterPositionComponent(position))
            // Selection is set on every bind, so a recycled view never keeps the selected state of
            // an earlier item.
            holder.itemView.isSelected = (item.data[IsSelectedComponent::class.java] as? IsSelectedComponent) != null
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onExpandClick(expanded: Boolean, position: Int) {
        if (expanded) collapseGroup(position)
        else expandGroup(position)
    }

    fun setData(data: Map<ComponentData, List<ComponentData>?>) {
        mData.clear()
        mData.putAll(data)
        set(mData)
        notifyDataSetChanged()
    }

    /**
     * Clears the old marker before marking item. If nothing was remembered yet, the first item in
     * the data that already carries IsSelectedComponent is cleared instead. Passing null only
     * clears.
     */
    open fun setSelected(item: ComponentData?) {
        if (lastSelectedComponent == null) {
            mData.values
                    .filterNotNull()
                    .flatten()
                    .firstOrNull { it.contains(IsSelectedComponent) }
                    ?.also {
                        it.minusAssign(IsSelectedComponent::class.java)
                        refreshItem(it)
                    }
        } else {
            lastSelectedComponent?.also {
                it.minusAssign(IsSelectedComponent::class.java)
                refreshItem(it)
            }
        }
        item?.also {
            it += IsSelectedComponent
            refreshItem(it)
        }
        lastSelectedComponent = item
    }

    fun setAllExpandedElements(allExpanded: Boolean) {
        this.allExpanded = allExpanded
        // Int.MAX_VALUE lifts the limit on visible items, and false restores the base adapter's
        // minimalCount.
        setMinimalVisibleItems(if (allExpanded) Int.MAX_VALUE else minimalCount)
    }

    private fun refreshItem(item: ComponentData) {
        // Items not found (index -1) get no change notification.
        val index = items.indexOf(item)
        if (index != -1) notifyItemChanged(index)
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position) as ComponentData
        return if ((item.data[IsGroupComponent::class.java] as? IsGroupComponent) != null) TYPE_HEADER else TYPE_EMPTY
    }

    /**
     * Return the stable StickyHeader header position from which current item should inherit it.
     *
     * @param itemPosition int. Current position of the item in the list.
     * @return int. Position from which current item will inherit the header, or -1 if there is not such header.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        // 1 is the value of TYPE_HEADER. The scan walks back from itemPosition, so with headers at
        // 0 and 4, position 6 yields 4 and position 3 yields 0.
        return (itemPosition downTo 0).firstOrNull { getItemViewType(it) == 1 } ?: -1
    }

    override fun isHeader(itemPosition: Int): Boolean = getItemViewType(itemPosition) == TYPE_HEADER

    override fun onClickHeader(childAdapterPosition: Int) {
        // Walks back to the nearest header so that a click on a child row toggles its group; if
        // there is no header, nothing happens.
        val position = (childAdapterPosition downTo 0).firstOrNull { isHeader(it) } ?: return
        onExpandClick(isExpanded(position), position)
    }
}
