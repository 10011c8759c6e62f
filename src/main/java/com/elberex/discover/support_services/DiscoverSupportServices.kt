/*
 * Builds the discover module's support services for a module id, making a new object on each call,
 * and names the module type as discovers.
 */
package com.elberex.discover.support_services

import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.discover.DiscoverModuleDescription

/**
 * Services of the discover module: sync, data-drop listeners, reminders of new materials and the
 * drawer description.
 */
class DiscoverSupportServices : SupportServicesCreator {

    /**
     * Each create method passes the module id on to the object it builds, so one creator serves
     * any module id.
     */
    override fun createRemindersSection(moduleId: Int): DiscoverReminderHandlers =
        DiscoverReminderHandlers(moduleId)

    override fun createSynchronizable(moduleId: Int): DiscoverSynchronizable =
        DiscoverSynchronizable(moduleId)

    override fun createEventListener(moduleId: Int): DiscoverEventListenersManager =
        DiscoverEventListenersManager(moduleId)

    override fun createDescription(moduleId: Int): DiscoverModuleDescription =
        DiscoverModuleDescription(moduleId)

    override fun getType(): String = "discovers"
}
