package com.elberex.core.new_support_services

import com.elberex.ReminderManager
import com.elberex.core.module.ReminderHandler
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.data.Reminder

/**
 * Reminders of a module that has none: no objects, no types, nothing to attach.
 */
class EmptyReminderHandlers(val moduleId: Int) : ReminderHandler {
    override fun getObjectForType(type: String?, id: Int): ReminderParams? = null

    override fun attachReminder(manager: ReminderManager?) {
    }

    override fun isTypeForModule(type: String?): Boolean = false

    override fun registerPeriodsWithType(type: String?, periods: MutableList<Reminder>?) {
    }

    override fun updateLocalDataState() {
    }
}
