package com.elberex.info.support_services

import com.elberex.core.module.ReminderHandler
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.info.InfoModuleDescription

/**
 * The knowledge base's services: reminders of new catalogs and materials, sync of view statistics,
 * data-drop clean-up and the module description.
 */
class InfoSupportServices : SupportServicesCreator {

    override fun createRemindersSection(moduleId: Int): ReminderHandler = InfoReminderHandlers(moduleId)

    override fun createSynchronizable(moduleId: Int): InfoSynchronizable = InfoSynchronizable(moduleId)

    override fun createEventListener(moduleId: Int): InfoEventListenersManager = InfoEventListenersManager(moduleId)

    override fun createDescription(moduleId: Int): InfoModuleDescription = InfoModuleDescription(moduleId)

    /**
     * The module type of the configuration, also the router's key in ElberexRouterFactory.
     */
    override fun getType(): String = "infos"
}
