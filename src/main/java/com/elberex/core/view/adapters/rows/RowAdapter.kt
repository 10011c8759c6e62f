/*
 * Renders a list of ComponentData rows in one of three forms, chosen from the components each row
 * carries. Tag lists get a horizontal ChipsHolder, tag chips get a GridChipsHolder, and plain
 * learning rows get a RowHolder. getItemViewType picks the type and onCreateViewHolder maps it to
 * a holder and layout, with both tag forms sharing one layout. setData replaces all rows at once.
 */
package com.elberex.core.view.adapters.rows

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TagChipsComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.core.view.adapters.tags.ChipsHolder
import com.elberex.core.view.adapters.tags.GridChipsHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Адаптер для отображения данных по типу списка или чипсов
 */

class RowAdapter<P> (
        presenter: P,
        private val isTablet: Boolean,
        private val scrollListener: HorizontalScrollListener.ScrollEventListener
) : ListAdapter<P, ComponentData, ScreenViewHolder<ComponentData, P>>(presenter)
        where P : Presenter<*, *, *, *>, P : ChipListener, P : RowClickListener{

    companion object {
        /**
         * View type codes; typeRow is the fallback for rows with neither tag component.
         */
        const val typeRow = 0
        const val typeTagsList = 1
        const val typeTagsChip = 2
    }

    private val items = mutableListOf<ComponentData>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, presenter: P): ScreenViewHolder<ComponentData, P> {
        return when (viewType) {
            typeTagsList -> {
                val view = inflateView(parent, R.layout.item_tags_padding)
                return ChipsHolder(view, presenter, scrollListener)
            }
            typeTagsChip -> {
                val view = inflateView(parent, R.layout.item_tags_padding)
                return GridChipsHolder(view, presenter, scrollListener)
            }
            else -> {
                // Any type other than the two tag codes, including typeRow, ends here and passes
                // the tablet flag on to RowHolder.
                val view = inflateView(parent, R.layout.item_learn_row)
                RowHolder(view, presenter, scrollListener, isTablet)
            }
        }
    }

    override fun getItem(position: Int) = items[position]

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {

        val tagsChipsComponent = items[position].data[TagChipsComponent::class.java]
        val tagsListComponent = items[position].data[TagListComponent::class.java]

        // Chip components win: a row with both a TagChipsComponent and a TagListComponent becomes
        // typeTagsChip, a row with only the list becomes typeTagsList, and a row with neither
        // becomes typeRow.
        return when {
            tagsChipsComponent is TagChipsComponent -> typeTagsChip
            tagsListComponent is TagListComponent -> typeTagsList
            else -> typeRow
        }
    }
    /**
     * Replaces every row and triggers a full rebind, since no per-item change notifications are
     * sent.
     */
    fun setData(data: List<ComponentData>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

}
