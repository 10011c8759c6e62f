/*
 * Hosts a nested list of team-result cards whose adapter is a MyTeamResultListAdapter built from
 * the same click listener. Clicks reported to the group go straight on to that listener. Scroll
 * events of the nested list reach the supplied ScrollEventListener through a
 * HorizontalScrollListener that is attached once, at construction.
 */
package com.elberex.myteam.screens.employees.adapters

import android.view.ViewGroup
import com.elberex.core.inflate
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.GroupComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.myteam.R

class MyTeamResultListComponentHolder(
    view: ViewGroup,
    private val listener: OnComponentClickListener,
    scrollListener: HorizontalScrollListener.ScrollEventListener
) : GroupComponentHolder<MyTeamResultListAdapter>(inflate(view, R.layout.item_card_group)) {

    init {
        list.addOnScrollListener(HorizontalScrollListener(scrollListener))
    }

    override fun onComponentClick(item: ComponentData) {
        listener.onComponentClick(item)
    }

    override fun setItems(items: List<ComponentData>) {
        (adapter as MyTeamResultListAdapter).setItems(items)
    }

    override fun createAdapter(): MyTeamResultListAdapter =
        MyTeamResultListAdapter(listener)

}
