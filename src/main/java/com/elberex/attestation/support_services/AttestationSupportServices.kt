package com.elberex.attestation.support_services

import com.elberex.attestation.AttestationModuleDescription
import com.elberex.core.new_support_services.SupportServicesCreator

/**
 * Support services of the "evaluations" module: test and survey reminders, the background sync
 * of tests and surveys, and the data-drop and locale listeners.
 */
class AttestationSupportServices : SupportServicesCreator {
    override fun createRemindersSection(moduleId: Int): AttestationReminderHandler {
        return AttestationReminderHandler(moduleId)
    }

    override fun createSynchronizable(moduleId: Int): AttestationSynchronizable {
        return AttestationSynchronizable(moduleId)
    }

    override fun createEventListener(moduleId: Int): AttestationEventListenersManager {
        return AttestationEventListenersManager(moduleId)
    }

    override fun createDescription(moduleId: Int): AttestationModuleDescription {
        return AttestationModuleDescription(moduleId)
    }

    override fun getType(): String {
        return "evaluations"
    }
}
