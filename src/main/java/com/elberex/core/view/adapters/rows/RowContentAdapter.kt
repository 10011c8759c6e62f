/*
 * Binds a replaceable list of ComponentData items to card holders of a single view type. Every
 * position is inflated from the same material layout and receives the presenter and the tablet
 * flag.
 */
package com.elberex.core.view.adapters.rows

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class RowContentAdapter<P>(
        presenter: P,
        private val isTablet: Boolean
) : ListAdapter<P, ComponentData, ScreenViewHolder<ComponentData, P>>(presenter)
        where P : Presenter<*, *, *, *>, P : ChipListener, P : RowClickListener {

    private val data = ArrayList<ComponentData>()

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, presenter: P): ScreenViewHolder<ComponentData, P> {
        val view = inflateView(parent, R.layout.material_holder_ds)
        // The tablet flag is passed through, and the card holder uses it to limit the title to one
        // line.
        return RowContentCardHolder(view, presenter, isTablet)
    }

    override fun getItem(position: Int): ComponentData {
        return data[position]
    }

    override fun getItemCount() = data.size

    fun set(items: List<ComponentData>) {
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }
}
