/*
 * A factory that the support-services framework calls with a module id; each create method builds
 * a new object for that id, and getType gives the type string this creator stands for.
 */
package com.elberex.rating.support_services

import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.rating.RatingModuleDescription

/**
 * Support services of the rating ("achievements") module: no reminders, the rating synchronizable
 * and the rating event listeners.
 */
class RatingSupportServices : SupportServicesCreator {
    override fun createRemindersSection(moduleId: Int): EmptyReminderHandlers {
        return EmptyReminderHandlers(moduleId)
    }

    override fun createSynchronizable(moduleId: Int): RatingSynchronizable {
        return RatingSynchronizable(moduleId)
    }

    override fun createEventListener(moduleId: Int): RatingEventListenersManager {
        return RatingEventListenersManager(moduleId)
    }

    override fun createDescription(moduleId: Int): RatingModuleDescription {
        return RatingModuleDescription(moduleId)
    }

    /**
     * Returns a constant, so the type stays the same whatever the module id.
     */
    override fun getType(): String {
        return "achievements"
    }
}
