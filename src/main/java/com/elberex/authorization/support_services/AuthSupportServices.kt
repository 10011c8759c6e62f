package com.elberex.authorization.support_services

import com.elberex.authorization.FormModuleDescription
import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.EmptySynchronizable
import com.elberex.core.new_support_services.SupportServicesCreator

/**
 * Support services of the auth module: its event listeners (logout, data drop) and the form
 * description; no reminders and nothing to synchronise.
 */
class AuthSupportServices : SupportServicesCreator {

    override fun createRemindersSection(moduleId: Int): EmptyReminderHandlers {
        return EmptyReminderHandlers(moduleId = moduleId)
    }

    override fun createSynchronizable(moduleId: Int): EmptySynchronizable {
        return EmptySynchronizable(moduleId = moduleId)
    }

    override fun createEventListener(moduleId: Int): AuthEventListenersManager {
        return AuthEventListenersManager(moduleId)
    }

    override fun createDescription(moduleId: Int): FormModuleDescription {
        return FormModuleDescription(moduleId)
    }

    /**
     * The type key this creator is registered under.
     */
    override fun getType(): String {
        return "auth"
    }
}
