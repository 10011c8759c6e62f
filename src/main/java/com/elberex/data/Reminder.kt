package com.elberex.data

/**
 * One reminder period of an event type: it is due intervalSeconds after the event was fired, and
 * its message is the notification text (null for the app's own periodic jobs).
 */
class Reminder(
    val intervalSeconds: Long,
    val message: String?
)
