/*
 * Keeps each module's support services in five maps keyed by an integer module id: reminder
 * handlers, synchronizables, event listener managers, descriptions and repositories. An add call
 * for an id replaces any earlier entry for that id. The reminder, synchronizable and event-manager
 * adders ignore the Empty* placeholder types, so a module that only passes a placeholder gets null
 * from the single getter and does not appear in the list getter. Getters read the maps directly,
 * and the list getters return copies of the current values.
 */
package com.elberex.support_services

import com.elberex.core.module.ReminderHandler
import com.elberex.core.new_support_services.EmptyEventListenersManager
import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.EmptySynchronizable
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.screens.android.module.AndroidModuleDescription
import javax.inject.Singleton

/**
 * Scoped as a singleton, so registrations and later lookups made through injection share these
 * maps.
 */
@Singleton
class SupportServicesStoreImpl : SupportServicesStore {

    /**
     * Holds only real handlers, because placeholders are filtered out in addReminder.
     */
    private val reminders = mutableMapOf<Int, ReminderHandler>()

    private val synchronizables = mutableMapOf<Int, SupportSynchronizable>()

    private val eventManagers = mutableMapOf<Int, SupportEventListenersManager>()

    private val descriptions = mutableMapOf<Int, AndroidModuleDescription>()

    private val repositories = mutableMapOf<Int, CompoundRepository<*>>()

    override fun addReminder(
        moduleId: Int,
        reminderHandler: ReminderHandler
    ) {
        // Example: addReminder(5, an EmptyReminderHandlers) leaves the map untouched, so an
        // earlier real handler for 5 stays registered, and if there is none getReminder(5) returns
        // null.
        if (reminderHandler !is EmptyReminderHandlers) {
            reminders[moduleId] = reminderHandler
        }
    }

    override fun addSynchronizable(
        moduleId: Int,
        synchronizable: SupportSynchronizable
    ) {
        if (synchronizable !is EmptySynchronizable) {
            synchronizables[moduleId] = synchronizable
        }
    }

    override fun addEventManager(
        moduleId: Int,
        eventManager: SupportEventListenersManager
    ) {
        if (eventManager !is EmptyEventListenersManager) {
            eventManagers[moduleId] = eventManager
        }
    }

    override fun addDescription(
        moduleId: Int,
        description: AndroidModuleDescription
    ) {
        // Descriptions have no placeholder filter, and a second call with the same id replaces the
        // first.
        descriptions[moduleId] = description
    }

    override fun addRepository(
        id: Int,
        repository: CompoundRepository<*>
    ) {
        // The key here is named id but uses the same key space that getRepository reads as
        // moduleId.
        repositories[id] = repository
    }

    override fun getReminder(moduleId: Int): ReminderHandler? {
        return reminders[moduleId]
    }

    override fun getSynchronizable(moduleId: Int): SupportSynchronizable? {
        return synchronizables[moduleId]
    }

    override fun getEventManager(moduleId: Int): SupportEventListenersManager? {
        return eventManagers[moduleId]
    }

    override fun getDescription(moduleId: Int): AndroidModuleDescription? {
        return descriptions[moduleId]
    }

    /**
     * Repositories can only be looked up by id, because no list getter exists for them.
     */
    override fun getRepository(moduleId: Int): CompoundRepository<*>? {
        return repositories[moduleId]
    }

    /**
     * toList takes a snapshot, so later adds do not change the returned list. Order follows first
     * insertion, because mutableMapOf keeps insertion order and replacing a key keeps its
     * position.
     */
    override fun getReminders(): List<ReminderHandler> {
        return reminders.values.toList()
    }

    override fun getSynchronizables(): List<SupportSynchronizable> {
        return synchronizables.values.toList()
    }

    override fun getEventManagers(): List<SupportEventListenersManager> {
        return eventManagers.values.toList()
    }

    override fun getDescriptions(): List<AndroidModuleDescription> {
        return descriptions.values.toList()
    }

}
