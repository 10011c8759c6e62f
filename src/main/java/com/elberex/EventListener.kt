package com.elberex

import com.elberex.data.Event
import com.elberex.data.Reminder

/**
 * Receives the reminders of the event types it is added for in [ReminderManager]. Returning true
 * marks the reminder as shown; false leaves it due for the next check.
 */
interface EventListener {
    fun onEvent(event: Event, reminder: Reminder): Boolean
}
