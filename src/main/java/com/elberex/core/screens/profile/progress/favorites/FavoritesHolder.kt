/*
 * Plugs favorites into WidgetGroupHolder through three overrides: the adapter it creates, how
 * items reach that adapter, and what a title tap reports.
 */
package com.elberex.core.screens.profile.progress.favorites

import android.view.View
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.view.results_widget.WidgetListComponentData

/**
 * The favorites widget: the user's favorite materials as a row of cards; its title opens them all.
 */
class FavoritesHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>,
    scrollListener: HorizontalScrollListener.ScrollEventListener
) : WidgetGroupHolder<FavoritesAdapter, WidgetListComponentData>(view, presenter, scrollListener) {

    /**
     * The presenter must also implement WidgetClick or this cast throws. The tap reports only the
     * kind "favorites", with no id or argument.
     */
    override fun onWidgetClick() {
        (presenter as WidgetClick).onWidgetClick("favorites", null, null)
    }

    override fun setItems(items: WidgetListComponentData) {
        // The whole widget data goes to the adapter as it is.
        adapter.setItems(items)
    }

    /**
     * The adapter gets the same presenter as the holder.
     */
    override fun createAdapter() = FavoritesAdapter(presenter)
}
