/*
 * On each Unit emission, reloads the current page of the plans adapter and then of the event
 * adapter.
 */
package com.elberex.events.screens.home.list

import kotlinx.coroutines.flow.FlowCollector

internal class EventsListScreenOnCreateClosure10x1(
    private val plansAdapter: EventListAdapter,
    private val eventAdapter: EventListAdapter
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        plansAdapter.reloadCurrentPage()
        eventAdapter.reloadCurrentPage()
    }
}
