package com.elberex.attestation.support_services

import com.elberex.attestation.AttestationModuleDescription
import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.new_support_services.SupportServicesCreator

/**
 * Support services of the "competencies" module: only the background sync of competency tests;
 * its screens live inside the evaluations module, whose description it shares.
 */
class CompetenciesSupportServices : SupportServicesCreator {
    override fun createRemindersSection(moduleId: Int): EmptyReminderHandlers {
        return EmptyReminderHandlers(moduleId)
    }

    override fun createSynchronizable(moduleId: Int): CompetenciesSynchronizable {
        return CompetenciesSynchronizable(moduleId)
    }

    override fun createEventListener(moduleId: Int): SupportEventListenersManager {
        return SupportEventListenersManager(moduleId)
    }

    override fun createDescription(moduleId: Int): AttestationModuleDescription {
        return AttestationModuleDescription(moduleId)
    }

    override fun getType(): String {
        return "competencies"
    }
}
