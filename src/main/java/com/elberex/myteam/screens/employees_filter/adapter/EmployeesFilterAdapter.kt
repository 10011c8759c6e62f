/*
 * Presents a filter list in which group rows, checkbox items and group titles share one adapter.
 * Incoming items are flattened so that any children listed inside an item follow it as separate
 * rows. Each row's view type is then derived from its TypeIdComponent. Clicks on the built holders
 * go to the shared click listener, and binding the last row tells the scroll listener that the end
 * of the list was reached.
 */
package com.elberex.myteam.screens.employees_filter.adapter

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnDownScrollListener
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class EmployeesFilterAdapter(
        private val downScrollListener: OnDownScrollListener,
        private val listener: OnComponentClickListener
) : ComponentAdapter() {

    companion object {
        private const val TYPE_GROUP = 1
        private const val TYPE_ITEM = 2
        private const val TYPE_GROUP_TITLE = 3
    }

    /**
     * Any other type code, including unknown ones, gets the group-title layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup,
                                    type: Int,
                                    presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return when (type) {
            TYPE_GROUP -> FilterGroupHolder(
                    inflateView(parent, R.layout.item_two_lines_clickable),
                    listener
            )
            TYPE_ITEM -> FilterItemHolder(
                    inflateView(parent, R.layout.item_single_line_checkbox),
                    listener
            )
            else -> TitleGroupComponentHolder(
                    inflateView(parent, R.layout.item_group_title)
            )
        }
    }

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        super.onBindViewHolder(holder, position)
        // Fires on every bind of the last position, so rebinding that row calls the listener
        // again.
        if (position == itemCount - 1) {
            downScrollListener.onScrollIsDown()
        }
    }

    // Maps the item's type id to a view type: 1 -> item, 3 -> group, anything else -> group title.
    override fun getItemViewType(position: Int): Int {
        return (items[position] as ComponentData).data[TypeIdComponent::class.java]
                ?.let { it as? TypeIdComponent }
                ?.let {
                    when (it.typeId) {
                        1 -> TYPE_ITEM
                        3 -> TYPE_GROUP
                        else -> TYPE_GROUP_TITLE
                    }
                }
                ?: TYPE_GROUP_TITLE
    }

    /**
     * True only for rows mapped to TYPE_GROUP_TITLE, which includes rows with a type id other than
     * 1 or 3 and rows with no TypeIdComponent.
     */
    fun isGroup(position: Int): Boolean {
        return getItemViewType(position) == TYPE_GROUP_TITLE
    }

    override fun addItems(items: List<ComponentData>) {
        // Flattened rows are appended at the end, so the old size is the start index; e.g. 4
        // existing rows plus 2 items, one holding 3 children, inserts 5 rows at index 4.
        val positionStart = this.items.size
        val flatItems = flatten(items)
        this.items.addAll(flatItems)
        notifyItemRangeInserted(positionStart, flatItems.size)
    }

    // Expands every item carrying a ListComponent into the item followed by its children.
    @Suppress("RemoveExplicitTypeArguments")
    private fun flatten(items: List<ComponentData>): List<ComponentData> {
        return mutableListOf<ComponentData>().apply {
            items.forEach {
                // Only one level is expanded, since children are not passed through flatten again;
                // an empty list leaves just the parent.
                val itemList = (it.data[ListComponent::class.java])
                        ?.let { component -> component as? ListComponent }
                        ?.let { list -> listOf(it) + list.items }
                        ?: listOf(it)
                addAll(itemList)
            }
        }
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }
}
