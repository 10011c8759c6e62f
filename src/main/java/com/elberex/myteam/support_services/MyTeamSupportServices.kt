/*
 * Implements the support-services creator for a given module id. Reminders and synchronization
 * come from the empty core implementations, while the event listener and module description are
 * this module's own classes, each built with that id.
 */
package com.elberex.myteam.support_services

import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.EmptySynchronizable
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.myteam.MyTeamModuleDescription

class MyTeamSupportServices : SupportServicesCreator {

    override fun createRemindersSection(moduleId: Int): EmptyReminderHandlers {
        return EmptyReminderHandlers(moduleId = moduleId)
    }

    override fun createSynchronizable(moduleId: Int): EmptySynchronizable {
        return EmptySynchronizable(moduleId = moduleId)
    }

    override fun createEventListener(moduleId: Int): MyTeamEventListener {
        return MyTeamEventListener(moduleId = moduleId)
    }

    override fun createDescription(moduleId: Int): MyTeamModuleDescription {
        return MyTeamModuleDescription(id = moduleId)
    }

    /**
     * Returns a fixed type string, the same for every module id.
     */
    override fun getType(): String {
        return "team"
    }
}
