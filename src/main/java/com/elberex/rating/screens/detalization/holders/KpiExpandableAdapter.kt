/*
 * Adapter for the expandable KPI list. Group rows get a KpiGroupHolder, whose button toggles its
 * group through this adapter, and all other rows get a KpiItemHolder that reports clicks to the
 * given listener. The row type depends on whether an item's ComponentData has an IsGroupComponent,
 * and stable ids come from IdComponent when it is present.
 */
package com.elberex.rating.screens.detalization.holders

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.components.ExpandableComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.rating.R
import com.elberex.screens.types.base.presenter.Presenter

class KpiExpandableAdapter(
    maxVisibleElements: Int,
    val listener: OnComponentClickListener
) : ExpandableComponentAdapter() {

    init {
        // maxVisibleElements is handed to the base class as its minimal visible item count.
        setMinimalVisibleItems(maxVisibleElements)
        // Stable ids depend on getItemId below returning the same id for the same item across
        // updates.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ExpandableViewHolder<Presenter<*, *, *, *>> {
        val holder = when (type) {
            TYPE_HEADER -> inflateView(parent, R.layout.item_expandable_group).run {
                // The callback inverts the reported state: an expanded group at pos is collapsed,
                // and a collapsed one is expanded.
                KpiGroupHolder(this) { pos, expanded ->
                    if (expanded) collapseGroup(pos) else expandGroup(pos)
                }
            }
            TYPE_MATERIAL -> inflateView(parent, R.layout.item_kpi_holder).run {
                KpiItemHolder(this, listener)
            }
            else -> super.onCreateViewHolder(parent, type, presenter)
        }

        // This is an unchecked cast back to the base class's generic holder type.
        return holder as ExpandableViewHolder<Presenter<*, *, *, *>>
    }

    override fun getItemViewType(position: Int): Int {
        // The `as` cast throws if an item is not ComponentData; items without IsGroupComponent are
        // materials, and group items take the base class's view type.
        val isGroup = (getItem(position) as ComponentData)
            .data[IsGroupComponent::class.java] as? IsGroupComponent
        return when (isGroup) {
            null -> TYPE_MATERIAL
            else -> super.getItemViewType(position)
        }
    }

    override fun getItemId(position: Int): Long {
        // Falls back to the base id when the item is not ComponentData or has no IdComponent;
        // otherwise IdComponent.id is widened to Long.
        val data = getItem(position) as? ComponentData ?: return super.getItemId(position)
        val id = data.data[IdComponent::class.java] as? IdComponent ?: return super.getItemId(position)
        return id.id.toLong()
    }

    companion object {
        /**
         * Action strings that go with clicks; KpiItemHolder sends ACTION_ITEM_CLICK.
         */
        const val ACTION_GROUP_CLICK = "see_all"
        const val ACTION_ITEM_CLICK = "kpi_item"

        const val TYPE_HEADER = 1
        const val TYPE_MATERIAL = 2
    }
}
