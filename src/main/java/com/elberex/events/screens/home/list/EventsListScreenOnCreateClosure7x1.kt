/*
 * Passes each emitted list of event types, empty lists included, to the screen so it can update
 * its filter options.
 */
package com.elberex.events.screens.home.list

import com.elberex.events.data.repository.EventTypeModel
import kotlinx.coroutines.flow.FlowCollector

internal class EventsListScreenOnCreateClosure7x1(
    private val screen: EventsListScreen
) : FlowCollector<List<EventTypeModel>> {

    override suspend fun emit(value: List<EventTypeModel>) {
        screen.updateFilterOptions(value)
    }
}
