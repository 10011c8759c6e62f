package com.elberex.events.data.models

/**
 * The tabs of the events home.
 */
sealed class EventTab {
    object Assigned : EventTab()
    object Available : EventTab()
    object Completed : EventTab()
}
