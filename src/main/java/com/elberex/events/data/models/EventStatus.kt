package com.elberex.events.data.models

/**
 * The user's status in an event (wire codes 0..6 in the order below).
 */
sealed class EventStatus {
    object Available : EventStatus()
    object Requested : EventStatus()
    object Confirmed : EventStatus()
    object WaitConfirm : EventStatus()
    object Participated : EventStatus()
    object Rejected : EventStatus()
    object Missed : EventStatus()
}
