/*
 * Builds view holders for the expandable employee list on the material details screen. View type 3
 * gets an employee row that forwards taps to the click listener, and every other type gets a group
 * header. Tapping a header collapses it if it is expanded and expands it otherwise.
 */
package com.elberex.myteam.screens.material_details

import android.view.ViewGroup
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.material_list.ExpandableMaterialGroupHolder
import com.elberex.core.screens.material_list.ExpandableMaterialsComponentAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.myteam.R
import com.elberex.screens.types.base.presenter.Presenter

class MaterialDetailsUsersListAdapter(
    minimalVisibleCount: Int,
    private val clickListener: OnComponentClickListener
) : ExpandableMaterialsComponentAdapter(minimalVisibleCount, clickListener) {

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ExpandableViewHolder<Presenter<*, *, *, *>> {
        // Only type 3 is treated as an employee row, and any other value falls through to the
        // group header.
        return if (type == 3) {
            MaterialListItemComponentHolder(
                inflateView(parent, R.layout.item_materials_user_list_item),
                clickListener
            )
        } else {
            ExpandableMaterialGroupHolder(
                inflateView(parent, R.layout.item_statused_expandable_group)
            ) { position, isGroupExpanded ->
                if (isGroupExpanded) {
                    collapseGroup(position)
                } else {
                    expandGroup(position)
                }
            }
        } as ExpandableViewHolder<Presenter<*, *, *, *>>
    }
}
