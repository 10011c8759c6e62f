/*
 * Adapter for an expandable report list whose groups are ComponentData keys mapped to lists of
 * child ComponentData. Each row's view type comes from the components it carries and picks one of
 * four holders; header rows get the expand listener and material rows the component click
 * listener. It also tracks one selected item and marks its row while binding. For the
 * sticky-header decoration, it finds a row's header by scanning back to the nearest header row.
 */
package com.elberex.myteam.screens.reports

import android.view.View
import android.view.ViewGroup
import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.EmptyComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.myteam.R
import com.elberex.screens.types.base.presenter.Presenter

class ReportsAdapter(
    val listener: OnExpandClick,
    val componentClickListener: ComponentClickListener
) : ExpandableListAdapter<Presenter<*, *, *, *>, ComponentData, ComponentData>(emptyPresenter),
    StickHeaderItemDecoration.StickyHeaderInterface {

    /**
     * These view type codes link getItemViewType to the holder chosen in onCreateViewHolder, so
     * each code must keep a matching branch there.
     */
    companion object {
        val TYPE_HEADER = 0
        val TYPE_ARC = 1
        val TYPE_MATERIAL = 2
        val TYPE_EMPTY = 3
    }

    private var parent: ViewGroup? = null
    private var selected: ComponentData? = null
    private val mData = mutableMapOf<ComponentData, List<ComponentData>>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ExpandableViewHolder<Presenter<*, *, *, *>> {
        this.parent = parent
        val view: View
        return when (type) {
            TYPE_HEADER -> {
                view = inflateView(parent, R.layout.item_header_component_view)
                ReportsHeaderHolder(view, listener)
            }
            TYPE_ARC -> {
                view = inflateView(parent, R.layout.item_arc_result)
                ReportsArcSectorHolder(view)
            }
            TYPE_EMPTY -> {
                view = inflateView(parent, R.layout.item_empty_component)
                ReportsEmptyHolder(view)
            }
            else -> {
                view = inflateView(parent, R.layout.item_material_list_component)
                ReportsMaterialHolder(view, componentClickListener)
            }
        }
    }

    /**
     * The checks run in a fixed priority: arc beats empty, which beats group; a row with none of
     * these is a material row. For example, a row carrying both ArcSectorComponent and
     * IsGroupComponent is drawn as an arc and never counts as a header.
     */
    override fun getItemViewType(position: Int): Int {
        val componentData = getItem(position) as ComponentData
        if (componentData.data[ArcSectorComponent::class.java] is ArcSectorComponent) {
            return TYPE_ARC
        }
        if (componentData.data[EmptyComponent::class.java] is EmptyComponent) {
            return TYPE_EMPTY
        }
        return if (componentData.data[IsGroupComponent::class.java] is IsGroupComponent) {
            TYPE_HEADER
        } else TYPE_MATERIAL
    }

    override fun onBindViewHolder(
        holder: ExpandableViewHolder<Presenter<*, *, *, *>>,
        position: Int,
        payloads: List<Any>
    ) {
        val data = visibleItems[position]
        if (data is ComponentData) {
            // Selection is decided by equality with the stored selected item, and the flag is set
            // before the base class binds the row.
            holder.itemView.isSelected = data == selected
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * The entries are copied into mData first, so later changes to the caller's map don't reach
     * the adapter; then the whole list is redrawn.
     */
    fun setData(data: Map<ComponentData, List<ComponentData>>) {
        mData.clear()
        mData.putAll(data)
        set(mData)
        notifyDataSetChanged()
    }

    fun getSelectedItem(): ComponentData? {
        return selected
    }

    /**
     * Both the old and the new item are refreshed, so the previous row loses its selected state
     * and the new one gains it; passing null only refreshes the old row.
     */
    fun setSelected(item: ComponentData?) {
        val prevSelected = selected
        selected = item
        if (prevSelected != null) {
            refreshItem(prevSelected)
        }
        if (selected != null) {
            refreshItem(selected!!)
        }
    }

    private fun refreshItem(item: ComponentData) {
        // An item not found in the list (index -1) is skipped without any notification.
        val index = items.indexOf(item)
        if (index != -1) notifyItemChanged(index)
    }

    /**
     * Walks from itemPosition back to 0 and returns the first header. With headers at 0 and 4,
     * item 6 resolves to 4 and item 3 to 0. It returns -1 when no header precedes the item or the
     * position is negative.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        return if (itemPosition >= 0)
            (itemPosition downTo 0).firstOrNull { getItemViewType(it) == TYPE_HEADER } ?: -1
        else -1
    }

    override fun isHeader(itemPosition: Int): Boolean {
        return getItemViewType(itemPosition) == TYPE_HEADER
    }

    /**
     * Toggles the group whose header is the nearest one at or above the clicked position; if no
     * header is found, nothing happens.
     */
    override fun onClickHeader(childAdapterPosition: Int) {
        for (i in childAdapterPosition downTo 0) {
            if (isHeader(i)) {
                if (isExpanded(i)) {
                    collapseGroup(i)
                } else {
                    expandGroup(i)
                }
                break
            }
        }
    }
}
