/*
 * Holds a replaceable list of ComponentData filter rows and binds each one to a ChipsHolder
 * inflated from the filters layout, handing every holder the presenter and the horizontal scroll
 * listener. Item ids come from each row's IdComponent, so RecyclerView can keep stable identities
 * across the full refreshes that set performs.
 */
package com.elberex.core.view.adapters.rows

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.core.view.adapters.tags.ChipsHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Адаптер для хранения тегов
 *
 */

class FiltersAdapter<P>(
        presenter: P,
        private val scrollListener: HorizontalScrollListener.ScrollEventListener
) : ListAdapter<P, ComponentData, ScreenViewHolder<ComponentData, P>>(presenter)
        where P : Presenter<*, *, *, *>, P : ChipListener {

    private val data = mutableListOf<ComponentData>()

    init {
        // Stable ids must be switched on before any observer is attached, which RecyclerView
        // enforces, so it is done here in init; getItemId then supplies the ids.
        setHasStableIds(true)
    }

    fun set(been: List<ComponentData>) {
        data.clear()
        data.addAll(been)
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        // A row whose IdComponent has id 7 yields 7L; a row without one, or whose id is null,
        // falls back to the base adapter's id.
        val component = getItem(position).data[IdComponent::class.java] as? IdComponent
        return component?.id?.toLong() ?: super.getItemId(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: P): ChipsHolder<P> {
        val view = inflateView(parent, R.layout.item_filters_padding)
        return ChipsHolder(view, presenter, scrollListener)
    }

    override fun getItem(position: Int) = data[position]

    override fun getItemViewType(position: Int) = R.layout.item_tags_padding

    override fun getItemCount() = data.size
}
