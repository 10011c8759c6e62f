/*
 * Shows the discover widget group as a horizontal card list. createAdapter supplies the cards, and
 * setItems pushes each new DiscoverData's discovers array into them. A click on the widget itself
 * is reported to the presenter with no item id or arguments.
 */
package com.elberex.core.screens.profile.progress.discover

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.dimen
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.screens.profile.progress.discover.adapter.DashboardDiscoverAdapter
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.decorators.SpaceItemDecoration
import com.elberex.core.view.results_widget.DiscoverData

class DiscoversHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>,
    scrollListener: HorizontalScrollListener.ScrollEventListener
) : WidgetGroupHolder<DashboardDiscoverAdapter, DiscoverData>(view, presenter, scrollListener) {

    private val list: RecyclerView by lazy {
        itemView.findViewById(R.id.list)
    }

    init {
        // Runs once per holder, so the list gets exactly one spacing decoration. Adding it again
        // on each bind would stack the gap.
        list.addItemDecoration(SpaceItemDecoration(dimen(R.dimen.discover_card_space)))
    }

    override fun onWidgetClick() {
        (presenter as WidgetClick).onWidgetClick("discover", null, null)
    }

    override fun setItems(items: DiscoverData) {
        adapter.items = items.discovers
    }

    override fun createAdapter() =
        DashboardDiscoverAdapter(presenter)

}
