/*
 * Maps each component entry to a row type and a holder. Entries carrying an IsGroupComponent keep
 * the view type the base adapter assigns, and all other entries become material rows.
 * onCreateViewHolder then builds a SubCategoryComponentHolder, a MaterialComponentHolder or the
 * base holder from that type.
 */
package com.elberex.info.screens.materials.adapters

import android.view.ViewGroup

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.components.ExpandableComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.info.screens.materials.holders.MaterialComponentHolder
import com.elberex.info.screens.materials.holders.SubCategoryComponentHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.viewdsl.frame

open class MaterialComponentAdapter(
    val listener: OnComponentClickListener,
    val favoriteListener : OnFavoriteClick,
    maxVisibleElements: Int,
) : ExpandableComponentAdapter() {
    companion object {
        const val TYPE_MATERIAL = 2
        const val TYPE_HEADER = 1
    }

    /**
     * Runs once at construction: maxVisibleElements goes to the base adapter, and stable ids stay
     * on for the adapter's whole life.
     */
    init {
        setMinimalVisibleItems(maxVisibleElements)
        setHasStableIds(true)
    }

    override fun getItemViewType(position: Int): Int {
        val actualData = getItem(position) as ComponentData
        // Only the presence of the key matters. A group entry is not forced to TYPE_HEADER here,
        // so it gets a subcategory holder only if the base adapter reports that type.
        return if (actualData.data[IsGroupComponent::class.java] is IsGroupComponent) {
            super.getItemViewType(position)
        } else {
            TYPE_MATERIAL
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ExpandableViewHolder<Presenter<*, *, *, *>> {
        return when (type) {
            TYPE_HEADER -> {
                // The adapter itself is passed as the holder's ExpandClickListener, so expand taps
                // on a header come back to this adapter.
                SubCategoryComponentHolder(parent.frame { subCategoryFrame() }, this)
            }
            TYPE_MATERIAL -> {
                MaterialComponentHolder(parent.frame { materialComponentFrame(parent) }, listener,favoriteListener)
            }
            else -> {
                super.onCreateViewHolder(parent, type, presenter)
            }
        }
    }
}
