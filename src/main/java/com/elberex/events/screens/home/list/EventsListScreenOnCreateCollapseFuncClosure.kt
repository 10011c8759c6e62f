/*
 * Toggles the plans adapter between collapsed and expanded, then resets its paging.
 */
package com.elberex.events.screens.home.list

internal class EventsListScreenOnCreateCollapseFuncClosure(
        private val plansAdapter: EventListAdapter
) : () -> Unit {
    override fun invoke() {
        plansAdapter.isCollapsed = !plansAdapter.isCollapsed
        plansAdapter.resetPage()
    }
}
