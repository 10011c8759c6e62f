/*
 * Runs an event through three switchable trackers. any() stops at the first tracker that
 * suppresses the event, so later trackers keep their state for it.
 */
package com.elberex.core.events

class SwitchableEventsManager {

    private val listEvents = mutableListOf(
            AccessCodeStateEvent(),
            LogoutStateEvent(),
            NeedUpdateStateEvent())

    fun handleIfSwitchable(event: AppEvent): Boolean {
        return listEvents.any { it.handle(event) }
    }
}
