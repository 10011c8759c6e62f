/*
 * Supplies the support services of the "kpi" module type. Each creator takes the module id and
 * wraps it in a ready object: empty reminder and sync handlers, a plain event listener manager and
 * a KPI description.
 */
package com.elberex.results.support_services

import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.EmptySynchronizable
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.new_support_services.SupportServicesCreator

/**
 * Support services of the KPI subsection of results: nothing to remind or synchronize.
 */
class KpiSupportServices : SupportServicesCreator {
    /**
     * None of the creators loads or stores data; each only passes the module id on.
     */
    override fun createRemindersSection(moduleId: Int): EmptyReminderHandlers {
        return EmptyReminderHandlers(moduleId)
    }

    override fun createSynchronizable(moduleId: Int): EmptySynchronizable {
        return EmptySynchronizable(moduleId)
    }

    override fun createEventListener(moduleId: Int): SupportEventListenersManager {
        return SupportEventListenersManager(moduleId)
    }

    override fun createDescription(moduleId: Int): KpiModuleDescription {
        return KpiModuleDescription(moduleId)
    }

    override fun getType(): String {
        return "kpi"
    }
}
