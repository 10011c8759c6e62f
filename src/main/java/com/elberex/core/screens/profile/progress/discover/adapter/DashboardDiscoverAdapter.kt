/*
 * Backs the discover card list with a plain array, where each position maps straight to
 * items[position] for DashboardDiscoverHolder.
 */
package com.elberex.core.screens.profile.progress.discover.adapter

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Discover
import com.elberex.screens.android.screen.list.ListAdapter

class DashboardDiscoverAdapter(
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, Discover, DashboardDiscoverHolder>(
        presenter
    ) {

    var items: Array<Discover> = emptyArray()
        set(value) {
            field = value
            // Each new array can differ at any position, so the whole list is redrawn. With the
            // default empty array the count is zero.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
    ) = DashboardDiscoverHolder(inflateView(parent, R.layout.item_dashboard_discover), presenter)

    override fun getItem(position: Int) = items[position]

    override fun getItemCount() = items.size

}
