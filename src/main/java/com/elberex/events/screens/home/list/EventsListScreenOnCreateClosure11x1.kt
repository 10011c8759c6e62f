/*
 * On each filter query emission, ignores the emitted query and has the screen invalidate its
 * filter state from its own filter.
 */
package com.elberex.events.screens.home.list

import com.elberex.events.screens.home.data.EventsFilterQuery
import kotlinx.coroutines.flow.FlowCollector

internal class EventsListScreenOnCreateClosure11x1(
    private val screen: EventsListScreen
) : FlowCollector<EventsFilterQuery> {

    override suspend fun emit(value: EventsFilterQuery) {
        screen.invalidateFilterState(screen.filter)
    }
}
