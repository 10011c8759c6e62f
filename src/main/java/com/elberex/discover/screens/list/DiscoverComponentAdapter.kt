/*
 * Binds discover items to card views in a RecyclerView, with a DiscoverComponentHolder per row
 * that forwards clicks to the supplied listener. Row ids come from each item's IdComponent so the
 * adapter can report stable ids. A change notice for an item is also turned into a position-based
 * row refresh.
 */
package com.elberex.discover.screens.list

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.inflate
import com.elberex.discover.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class DiscoverComponentAdapter(
        private val listener: OnComponentClickListener
) : ComponentAdapter() {
    init {
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        // Uses the IdComponent id widened to Long; an item without one falls back to the base
        // adapter's id.
        return (items[position]
                .data
                .get(IdComponent::class.java) as? IdComponent)
                ?.id?.toLong()
                ?: super.getItemId(position)
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            type: Int,
            presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val view = parent.inflate(R.layout.item_discover_card)
        return DiscoverComponentHolder(
                view = view,
                listener = listener
        )
    }

    override fun notifyItemChanged(item: ComponentData) {
        super.notifyItemChanged(item)

        // indexOf matches by equality and returns -1 when the item is not in the list, in which
        // case no row is refreshed.
        val index = items.indexOf(item)
        if (index == -1) return

        notifyItemChanged(index)
    }
}
