/*
 * Creates the support services the core asks for, each built with the given moduleId. Reminders
 * and sync get empty handlers, events go to EventsListenerManager, which clears events data on a
 * data drop, and the module is described by EventsModuleDescription. getType reports the module
 * type as "events".
 */
package com.elberex.events.support_services

import com.elberex.core.module.ReminderHandler
import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.EmptySynchronizable
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.events.EventsModuleDescription

class EventsSupportServices: SupportServicesCreator {

    override fun createRemindersSection(moduleId: Int): ReminderHandler = EmptyReminderHandlers(moduleId)

    override fun createSynchronizable(moduleId: Int): EmptySynchronizable = EmptySynchronizable(moduleId)

    override fun createEventListener(moduleId: Int): EventsListenerManager = EventsListenerManager(moduleId)

    override fun createDescription(moduleId: Int): EventsModuleDescription = EventsModuleDescription(moduleId)

    override fun getType(): String = "events"

}
