/*
 * Builds reminder parameters for the info module, made of a title and a deeplink chosen by
 * reminder type. Both come from the info compound provider, which is looked up on each call. The
 * other reminder handler hooks do nothing, and the handler reports no type as belonging to this
 * module.
 */
package com.elberex.info.support_services

import com.elberex.ReminderManager
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ReminderHandler
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.data.Reminder
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.deeplinks.InfoFormatter
import com.elberex.info.deeplinks.InfoFormatterArguments

class InfoReminderHandlers(val moduleId: Int) : ReminderHandler {
    companion object {
        const val NEW_INFO_CATALOG = "new_info"
        const val NEW_INFO_INTERACTIVE = "new_interactive"
        const val NEW_INFO_MATERIAL = "new_info_material"
    }

    override fun getObjectForType(type: String?, id: Int): ReminderParams {
        val provider = BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java)
        // This is the default title for every type: the name of the category whose id is id. Only
        // the material branch replaces it.
        var objectTitle: String = provider.getCategoryName(id)
        val deeplink = when (type) {
            NEW_INFO_CATALOG ->
                InfoFormatterArguments(
                    moduleId = this.moduleId,
                    categoryId = id
                )
            NEW_INFO_INTERACTIVE ->
                InfoFormatterArguments(
                    moduleId = this.moduleId,
                    subType = id
                )
            NEW_INFO_MATERIAL -> {
                // For material 12 in category 3, the title is material 12's name, falling back to
                // category 3's name. If no category is found, the title is an empty string. The
                // deeplink carries both ids.
                val categoryId = provider.getCategoryIdByMaterialId(id)
                // The material name, when present, replaces the category name as the reminder title
                objectTitle = provider.getMaterialsById(id).firstOrNull()?.name
                    ?: categoryId?.let(provider::getCategoryName) ?: ""
                InfoFormatterArguments(
                    moduleId = this.moduleId,
                    categoryId = categoryId,
                    materialId = id
                )
            }

            else -> InfoFormatterArguments(
                moduleId = this.moduleId
            )
        }.let {
            // Every branch passes through the same formatter. This includes null or unknown types,
            // whose arguments hold only the module id.
            InfoFormatter().format(it)
        }
        return ReminderParams(objectTitle, deeplink)
    }

    override fun updateLocalDataState() {}

    override fun attachReminder(manager: ReminderManager) {}

    override fun registerPeriodsWithType(type: String?, periods: MutableList<Reminder>) {}

    override fun isTypeForModule(type: String?): Boolean {
        return false
    }

}
