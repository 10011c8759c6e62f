/*
 * Reacts to favorite changes. Both adapters update the item with the given id, then the screen
 * shows an added or removed message that depends on the new flag.
 */
package com.elberex.events.screens.home.list

import com.elberex.core.services.favorites.FavoriteMessage
import kotlinx.coroutines.flow.FlowCollector

internal class EventsListScreenOnCreateClosure9x1(
        private val plansAdapter: EventListAdapter,
        private val eventAdapter: EventListAdapter,
        private val screen: EventsListScreen
) : FlowCollector<EventsListViewModel.FavoriteState> {

    override suspend fun emit(value: EventsListViewModel.FavoriteState) {
        plansAdapter.updateFavorite(value.id, value.value)
        eventAdapter.updateFavorite(value.id, value.value)
        if (value.value) screen.showMessage(FavoriteMessage.Added())
        else screen.showMessage(FavoriteMessage.Removed())
    }

}
