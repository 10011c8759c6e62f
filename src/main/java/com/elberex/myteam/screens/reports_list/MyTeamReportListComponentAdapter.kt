/*
 * Picks either the group heading holder or the report row holder for each list position, depending
 * on whether the row carries IsGroupComponent.
 */
package com.elberex.myteam.screens.reports_list

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class MyTeamReportListComponentAdapter(
        private val componentClickListener: OnComponentClickListener
) : ComponentAdapter() {

    companion object {
        const val TypeGroup = 1
        const val TypeItem = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>?): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // Only TypeItem gets the clickable row; any other type, including TypeGroup, falls through
        // to the heading holder, which has no click handling.
        return if (type == TypeItem)
            MyTeamReportItemViewHolder(parent, componentClickListener) as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
        else
            MyTeamReportGroupHolder(parent) as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
    }

    override fun getItemViewType(position: Int): Int {
        // Membership is tested by the component's class key, so a heading row needs no marker
        // other than IsGroupComponent.
        return if (getItem(position).data[IsGroupComponent::class.java] is IsGroupComponent) TypeGroup else TypeItem
    }

}
