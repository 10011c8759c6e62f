/*
 * Declares storage for reminder periods, kept per event type, and for fired events, with one
 * implementation over two database providers. Reminders map to and from beans by their position in
 * the list. An event is saved by updating the stored bean for the same type and object id, or by
 * filling a new one.
 */
package com.elberex.store

import com.elberex.data.Event
import com.elberex.data.Reminder
import com.elberex.reminder.db.EventsProvider
import com.elberex.reminder.db.RemindersProvider
import com.elberex.reminder.db.items.EventBean
import com.elberex.reminder.db.items.ReminderBean

/**
 * Keeps the reminder periods of each event type and the fired events for [com.elberex.ReminderManager].
 */
interface ReminderDataStore {

    fun getReminders(type: Int): List<Reminder>

    fun setReminders(type: Int, reminders: List<Reminder>)

    fun getEvent(type: Int, objectId: Int): Event?

    fun getEvents(): List<Event>

    fun saveEvent(event: Event)

    fun deleteEvents(type: Int)

    fun deleteAll()

    /**
     * Stores both in the reminders database (periods.db).
     */
    class DataStore(
        private val events: EventsProvider,
        private val reminders: RemindersProvider
    ) : ReminderDataStore {

        override fun getReminders(type: Int): List<Reminder> =
            reminders.getByType(type).map { Reminder(it.intervalSeconds, it.message) }

        // Each bean gets the reminder's list index as its second value, keeping the given order.
        // The provider's replace is handed the whole list for that type.
        override fun setReminders(type: Int, reminders: List<Reminder>) {
            this.reminders.replace(type, reminders.mapIndexed { index, reminder ->
                ReminderBean(type, index, reminder.intervalSeconds, reminder.message)
            })
        }

        override fun getEvent(type: Int, objectId: Int): Event? = events.getEvent(type, objectId)?.toEvent()

        override fun getEvents(): List<Event> = events.list.map { it.toEvent() }

        override fun saveEvent(event: Event) {
            // Looks up the stored bean for the same type and object id and copies every field onto
            // it; a new bean is used only when none is stored.
            val bean = events.getEvent(event.type, event.objectId) ?: EventBean()
            bean.type = event.type
            bean.objectId = event.objectId
            bean.firedAt = event.firedAt
            bean.shownReminders = event.shownReminders
            events.addObject(bean)
        }

        override fun deleteEvents(type: Int) = events.deleteByType(type)

        // Clears both tables, the fired events and the reminder periods of every type.
        override fun deleteAll() {
            events.deleteAll()
            reminders.deleteAll()
        }

        private fun EventBean.toEvent() = Event(type, objectId, firedAt, shownReminders)
    }
}
