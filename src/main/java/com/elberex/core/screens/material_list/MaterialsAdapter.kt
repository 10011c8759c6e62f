/*
 * Feeds an expandable list of headers and their materials into the base adapter. setData copies a
 * header-to-items map and hands it on with set, and the base adapter then asks getItemViewType
 * about each position. Items that are ComponentData get the material view type and grid layout.
 * Everything else is treated as a header and bound to a LevelHolder, whose expand flag is set
 * again on every bind.
 */
package com.elberex.core.screens.material_list

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HeaderComponent
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class MaterialsAdapter(
    private val clickListener: MaterialClickListener
) : ExpandableListAdapter<Presenter<*, *, *, *>, HeaderComponent, ComponentData>(emptyPresenter) {

    /**
     * Holds the adapter's own copy of the last map given to setData, so adding or removing keys in
     * the caller's map afterwards does not change the list.
     */
    private val mData: MutableMap<HeaderComponent, List<ComponentData>> = mutableMapOf()

    init {
        setMinimalVisibleItems(Int.MAX_VALUE)
    }

    override fun getItemViewType(position: Int): Int {
        val item = this.getItem(position)
        return if (item is ComponentData) TYPE_MATERIAL else TYPE_HEADER
    }

    override fun onBindViewHolder(holder: ExpandableViewHolder<Presenter<*, *, *, *>>, position: Int, payloads: MutableList<Any>) {
        if (holder is LevelHolder) {
            holder.canExpand(canExpand(position))
        }
        return super.onBindViewHolder(holder, position, payloads)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ExpandableViewHolder<Presenter<*, *, *, *>> {
        return if (type == TYPE_MATERIAL) {
            MaterialHolderDs(inflateView(parent, R.layout.material_holder_grid_ds), clickListener, presenter) as ExpandableViewHolder<Presenter<*, *, *, *>>
        } else {
            LevelHolder(inflateView(parent, R.layout.item_header_training), presenter) as ExpandableViewHolder<Presenter<*, *, *, *>>
        }
    }

    /**
     * Returns true for every position, so each header holder is told on every bind that it can
     * expand.
     */
    override fun canExpand(position: Int) = true

    fun setData(data: Map<HeaderComponent, List<ComponentData>>) {
        mData.clear()
        mData.putAll(data)
        set(mData)
        notifyDataSetChanged()
    }

    companion object {
        const val TYPE_HEADER = 2
        private const val TYPE_MATERIAL = 3
    }
}
