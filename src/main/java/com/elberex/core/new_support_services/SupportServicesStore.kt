/*
 * A registry keyed by module id for five kinds of support service. The add methods register a
 * service for a module. The singular getters return nullable results for one module. The plural
 * getters return every registered service of one kind.
 */
package com.elberex.core.new_support_services

import com.elberex.core.module.ReminderHandler
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.screens.android.module.AndroidModuleDescription

/**
 * The support services of each configured module, by module id.
 */
interface SupportServicesStore {
    fun addReminder(moduleId: Int, reminderHandler: ReminderHandler)
    fun addSynchronizable(moduleId: Int, synchronizable: SupportSynchronizable)
    fun addEventManager(moduleId: Int, eventManager: SupportEventListenersManager)
    fun addDescription(moduleId: Int, description: AndroidModuleDescription)
    fun addRepository(id: Int, repository: CompoundRepository<*>)
    fun getReminder(moduleId: Int): ReminderHandler?
    fun getSynchronizable(moduleId: Int): SupportSynchronizable?
    fun getEventManager(moduleId: Int): SupportEventListenersManager?
    fun getDescription(moduleId: Int): AndroidModuleDescription?
    fun getRepository(moduleId: Int): CompoundRepository<*>?
    fun getReminders(): List<ReminderHandler>
    /**
     * Repositories have no list getter, so they can only be reached one module at a time through
     * getRepository.
     */
    fun getSynchronizables(): List<SupportSynchronizable>
    fun getEventManagers(): List<SupportEventListenersManager>
    fun getDescriptions(): List<AndroidModuleDescription>
}
