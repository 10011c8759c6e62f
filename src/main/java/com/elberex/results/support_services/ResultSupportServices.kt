/*
 * Builds the support services for the results module, each bound to the given module id. These are
 * empty reminder and synchronization handlers, the results event listener manager and the module
 * description.
 */
package com.elberex.results.support_services

import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.EmptySynchronizable
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.results.ResultsModuleDescription

class ResultSupportServices : SupportServicesCreator {
    override fun createRemindersSection(moduleId: Int): EmptyReminderHandlers {
        return EmptyReminderHandlers(moduleId)
    }

    override fun createSynchronizable(moduleId: Int): EmptySynchronizable {
        return EmptySynchronizable(moduleId)
    }

    override fun createEventListener(moduleId: Int): ResultEventListenersManager {
        return ResultEventListenersManager(moduleId)
    }

    override fun createDescription(moduleId: Int): ResultsModuleDescription {
        return ResultsModuleDescription(moduleId)
    }

    /**
     * A fixed type key that identifies this creator's services.
     */
    override fun getType(): String {
        return "results"
    }

}
