package com.elberex.profile.support_services

import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.profile.ProfileModuleDescription

/**
 * Support services of the dashboard module: its sync preloads the logo, sidebar image and avatar;
 * it has no reminders and no event listeners of its own.
 */
class ProfileSupportServices : SupportServicesCreator {

    override fun createRemindersSection(moduleId: Int): EmptyReminderHandlers {
        return EmptyReminderHandlers(moduleId = moduleId)
    }

    override fun createSynchronizable(moduleId: Int): ProfileSynchronizable {
        return ProfileSynchronizable(moduleId)
    }

    override fun createEventListener(moduleId: Int): SupportEventListenersManager {
        return SupportEventListenersManager(moduleId)
    }

    override fun createDescription(moduleId: Int): ProfileModuleDescription {
        return ProfileModuleDescription(moduleId)
    }

    override fun getType(): String {
        return "dashboard"
    }
}
