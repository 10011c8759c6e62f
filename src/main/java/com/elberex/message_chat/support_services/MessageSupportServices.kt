package com.elberex.message_chat.support_services

import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.message_chat.MessagesModuleDescription

/**
 * Services of the messages module: background sync of the unblock state, the data-drop listener
 * and the drawer description; it has no reminders.
 */
class MessageSupportServices : SupportServicesCreator {

    override fun createRemindersSection(moduleId: Int): EmptyReminderHandlers =
        EmptyReminderHandlers(moduleId = moduleId)

    override fun createSynchronizable(moduleId: Int): MessageSynchronizable =
        MessageSynchronizable(moduleId)

    override fun createEventListener(moduleId: Int): MessageEventListenersManager =
        MessageEventListenersManager(moduleId)

    override fun createDescription(moduleId: Int): MessagesModuleDescription =
        MessagesModuleDescription(moduleId)

    override fun getType(): String = "messages"
}
