package com.elberex.tasks.support_services

import com.elberex.core.module.ReminderHandler
import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.tasks.TasksModuleDescription

/**
 * Tasks have no reminders; the synchronizable drops old drafts, the listener clears data on
 * locale change and data drop, and the description is the drawer entry.
 */
class TasksSupportServices : SupportServicesCreator {

    override fun createRemindersSection(moduleId: Int): ReminderHandler = EmptyReminderHandlers(moduleId)

    override fun createSynchronizable(moduleId: Int): TasksSynchronizable = TasksSynchronizable(moduleId)

    override fun createEventListener(moduleId: Int): TasksEventListenersManager = TasksEventListenersManager(moduleId)

    override fun createDescription(moduleId: Int): TasksModuleDescription = TasksModuleDescription(moduleId)

    /**
     * The module type of tasks in the configuration, also the "tasks_module" database owner.
     */
    override fun getType(): String = TYPE

    companion object {
        const val TYPE = "tasks"
    }
}
