/*
 * Lists tag cards, each bound by TagComponentHolder with the listener given here, so all card
 * clicks go to that one listener.
 */
package com.elberex.core.view.adapters.tags

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Адаптер для тэгов.
 */
class TagsAdapter(val listener: OnComponentClickListener) : ComponentAdapter() {

    init {
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        // Tags with an IdComponent use that id as their stable item id, and tags without one, such
        // as the "more" card, fall back to the base class id.
        return getItem(position).get<IdComponent>()?.id?.toLong() ?: super.getItemId(position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val view = inflateView(parent, R.layout.item_tag_card)
        return TagComponentHolder(view, listener)
    }

}
