/*
 * Supplies the gift store module's support services: each create method wraps the given module id,
 * giving empty reminders, sync and event listeners, and a GiftStoreModuleDescription as the
 * description.
 */
package com.elberex.gift_store.support_services

import com.elberex.core.new_support_services.EmptyEventListenersManager
import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.EmptySynchronizable
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.gift_store.screens.GiftStoreModuleDescription

/**
 * Services of the gift store module: only the drawer description; sync, listeners and reminders
 * are empty.
 */
class GiftStoreSupportServices : SupportServicesCreator {

    override fun createRemindersSection(moduleId: Int): EmptyReminderHandlers =
        EmptyReminderHandlers(moduleId = moduleId)

    override fun createSynchronizable(moduleId: Int): EmptySynchronizable =
        EmptySynchronizable(moduleId = moduleId)

    override fun createEventListener(moduleId: Int): EmptyEventListenersManager =
        EmptyEventListenersManager(moduleId)

    override fun createDescription(moduleId: Int): GiftStoreModuleDescription =
        GiftStoreModuleDescription(moduleId)

    /**
     * The same string as GiftStoreUrlConverter.SHOP, the first segment of web shop links.
     */
    override fun getType(): String = "shop"
}
