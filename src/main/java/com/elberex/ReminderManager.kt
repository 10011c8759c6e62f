package com.elberex

import com.elberex.data.Event
import com.elberex.data.Reminder
import com.elberex.store.ReminderDataStore

/**
 * Reminder engine: each event type has a list of reminder periods; firing an event starts its
 * clock, and [checkEventsStatus] hands each reminder that has come due, in order, to the
 * listeners added for that type.
 */
class ReminderManager(private val store: ReminderDataStore) {

    private val listeners = HashMap<Int, MutableList<EventListener>>()

    /**
     * Replaces the periods of the type; null clears them.
     */
    @Synchronized
    fun registerReminders(type: Int, reminders: List<Reminder>?) {
        store.setReminders(type, reminders.orEmpty())
    }

    @Synchronized
    fun addEventListener(type: Int, listener: EventListener) {
        val list = listeners.getOrPut(type) { mutableListOf() }
        if (!list.contains(listener)) list.add(listener)
    }

    /**
     * Starts the event's clock unless the same event is already pending; delete it first to
     * restart it.
     */
    @Synchronized
    fun fireEvent(type: Int, objectId: Int = NO_OBJECT) {
        if (store.getEvent(type, objectId) == null) {
            store.saveEvent(Event(type, objectId, System.currentTimeMillis()))
        }
    }

    /**
     * Restarts the event's clock even when it is pending.
     */
    @Synchronized
    fun fireEventForce(type: Int, objectId: Int = NO_OBJECT) {
        store.saveEvent(Event(type, objectId, System.currentTimeMillis()))
    }

    @Synchronized
    fun deleteEvent(type: Int) {
        store.deleteEvents(type)
    }

    @Synchronized
    fun deleteAll() {
        store.deleteAll()
    }

    /**
     * For each pending event, offers its next due reminder to the type's listeners. The first
     * listener that returns true marks it shown, unless the listener restarted the event itself.
     */
    @Synchronized
    fun checkEventsStatus() {
        val now = System.currentTimeMillis()
        for (event in store.getEvents()) {
            val reminder = store.getReminders(event.type).getOrNull(event.shownReminders) ?: continue
            if (now - event.firedAt < reminder.intervalSeconds * 1000) continue

            val handled = listeners[event.type].orEmpty().toList().any { it.onEvent(event, reminder) }
            if (handled && store.getEvent(event.type, event.objectId) == event) {
                store.saveEvent(event.copy(shownReminders = event.shownReminders + 1))
            }
        }
    }

    companion object {
        const val NO_OBJECT = 0
    }
}
