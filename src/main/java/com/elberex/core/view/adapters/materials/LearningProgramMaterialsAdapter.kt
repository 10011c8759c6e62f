/*
 * Turns a list of group entries into one flat list in which each group is followed by its
 * children, then passes that list to the base adapter. getItemViewType marks each position as a
 * group header or a material row, and onCreateViewHolder builds the matching holder for that type.
 * Both holders share the click listener given to the constructor.
 */
package com.elberex.core.view.adapters.materials

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class LearningProgramMaterialsAdapter(
        private val clickListener: OnComponentClickListener
) : ComponentAdapter() {

    init {
        // With stable IDs, RecyclerView needs getItemId to return a unique id for each entry that
        // does not change.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>?): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>? {
        return when (type) {
            TypeGroup -> MaterialGroupComponentHolder(
                    inflateView(parent, R.layout.item_group_title_with_description),
                    clickListener
            )
            TypeItem -> MaterialItemComponentHolder(
                    inflateView(parent, R.layout.item_material_clickable),
                    clickListener
            )
            else -> null
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A group entry keeps its ListComponent after flattening, so it is typed TypeGroup. Its
        // children are typed TypeItem unless they hold a ListComponent of their own.
        return if (items[position].data[ListComponent::class.java] is ListComponent) {
            TypeGroup
        } else {
            TypeItem
        }
    }

    override fun setItems(items: List<ComponentData>) {
        // Each group is followed by its own items in one flat list
        val allData = items.flatMap {
            val component = it.data[ListComponent::class.java] as? ListComponent
            // Only one level is expanded. A group with children [a, b] becomes [group, a, b]. A
            // group whose items are null stays on its own, and a child that is itself a group is
            // not expanded.
            component?.items?.let { component -> listOf(it) + component } ?: listOf(it)
        }
        super.setItems(allData)
    }

    companion object {
        const val TypeGroup = 1
        const val TypeItem = 2
    }
}
