/*
 * A no-argument callback that reloads the current page of the plans adapter first, then of the
 * event adapter.
 */
package com.elberex.events.screens.home.list

internal class EventsListScreenOnCreateClosure5(
    private val plansAdapter: EventListAdapter,
    private val eventAdapter: EventListAdapter
) : () -> Unit {

    override fun invoke() {
        plansAdapter.reloadCurrentPage()
        eventAdapter.reloadCurrentPage()
    }
}
