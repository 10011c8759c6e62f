/*
 * Shows a mixed list in which rows carrying an IdComponent are training items and all other rows
 * are chip rows. The type chosen in getItemViewType drives onCreateViewHolder. Training rows get a
 * card holder on tablets or a list-item holder on phones, each from its own layout. Any other type
 * gets a ChipsHolder wired to the scroll listener. set replaces the whole list and redraws it.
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
 * Адаптер для до смотра списка обучения
 */

class MoreGridAdapter<P>(
        presenter: P,
        private val scrollListener: HorizontalScrollListener.ScrollEventListener,
        private val isTablet: Boolean
) : ListAdapter<P, ComponentData, ScreenViewHolder<ComponentData, P>>(presenter)
        where P : Presenter<*, *, *, *>, P : RowClickListener, P : ChipListener {

    private val data = ArrayList<ComponentData>()

    companion object {
        // View type returned for rows that have an IdComponent; onCreateViewHolder treats every
        // other value as a chip row.
        const val typeTraining = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: P): ScreenViewHolder<ComponentData, P> {
        return if (type == typeTraining) {
            if (isTablet) {
                val view = inflateView(parent, R.layout.material_holder_grid_ds)
                RowContentCardHolder(view, presenter, isTablet)
            } else
                RowContentItemHolder(inflateView(parent, R.layout.material_holder_phone_grid_ds), presenter, isTablet)
        } else {
            val view = inflateView(parent, R.layout.item_learn_tags)
            ChipsHolder(view, presenter, scrollListener)
        }
    }

    public override fun getItem(position: Int): ComponentData {
        return data[position]
    }

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int): Int {
        // Only presence matters here: a row whose IdComponent entry is missing or of another class
        // falls through to the base adapter's type.
        val idComponent = data[position].data[IdComponent::class.java] as? IdComponent

        return if (idComponent != null) typeTraining
        else super.getItemViewType(position)
    }

    /**
     * Copies the given items into the owned list, so removing from or adding to the caller's list
     * has no effect until set is called again.
     */
    fun set(trainings: List<ComponentData>) {
        data.clear()
        data.addAll(trainings)
        notifyDataSetChanged()
    }
}
