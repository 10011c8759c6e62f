/*
 * Handles the module's reminders by recognising two type strings, passing reminder periods to an
 * attached ReminderManager, and building a name and deep link for a discover id. attachReminder
 * has to run before registerPeriodsWithType, or the registration is silently skipped.
 */
package com.elberex.discover.support_services

import com.elberex.ReminderManager
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ReminderHandler
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.data.Reminder
import com.elberex.discover.data.providers.DiscoversProvider
import com.elberex.discover.deeplinks.DiscoverFormatter
import com.elberex.discover.deeplinks.DiscoverFormatterArguments

class DiscoverReminderHandlers(
        val moduleId: Int
) : ReminderHandler {

    companion object {
        const val NEW_MATERIAL = "new_material"
        const val CAN_IMPROVE_MATERIAL_STATISTICS = "can_improve_material_statistics"
        const val TYPE_MATERIAL_CAN_IMPROVE = 2231
    }

    private var reminderManager: ReminderManager? = null
    private val newDiscoverIds = mutableListOf<Int>()

    /**
     * Returns null when the provider has no name for the id, so no reminder parameters are built
     * for that item.
     */
    override fun getObjectForType(type: String?, id: Int): ReminderParams? {
        val discoversProvider = BaseApp.getApplication().assembly.getInstance(DiscoversProvider::class.java)
        val name = discoversProvider.getDiscoverName(id)
        return if (name != null) {
            ReminderParams(
                    name,
                    DiscoverFormatter().format(
                            DiscoverFormatterArguments(moduleId, id)
                    )
            )
        } else null
    }

    override fun attachReminder(manager: ReminderManager?) {
        // Only the first assignment sticks: once a manager is stored, later managers are ignored.
        if (reminderManager == null) {
            reminderManager = manager
        }
        newDiscoverIds.clear()
    }

    override fun isTypeForModule(type: String?): Boolean {
        return type == DiscoverReminderHandlers.NEW_MATERIAL
                || type == CAN_IMPROVE_MATERIAL_STATISTICS

    }

    override fun registerPeriodsWithType(type: String?, periods: List<Reminder>?) {
        // Only CAN_IMPROVE_MATERIAL_STATISTICS has a real id, 2231. NEW_MATERIAL and any other
        // type register under -1.
        val typeId = when (type) {
            CAN_IMPROVE_MATERIAL_STATISTICS -> TYPE_MATERIAL_CAN_IMPROVE
            else -> -1
        }
        // If no manager has been attached, the periods are dropped without error.
        reminderManager?.registerReminders(typeId, periods)
    }

    override fun updateLocalDataState() {
    }
}
