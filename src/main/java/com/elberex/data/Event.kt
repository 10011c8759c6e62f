package com.elberex.data

/**
 * A fired reminder event: its type, the object it is about (0 when none), when it was fired and
 * how many of its type's reminders have been shown so far.
 */
data class Event(
    val type: Int,
    val objectId: Int,
    val firedAt: Long,
    val shownReminders: Int = 0
)
