/*
 * Builds the learning-items support services for a given module id. Each call creates a new
 * instance of the reminder handlers, synchronizable, event listener manager, description or
 * repository.
 */
package com.elberex.learningprograms.support_services

import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.learningprograms.LearningItemsModuleDescription
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository

class LearningItemsSupportServices : SupportServicesCreator {

    override fun createRemindersSection(moduleId: Int): LearningItemsReminderHandlers? =
        LearningItemsReminderHandlers(moduleId)
    override fun createSynchronizable(moduleId: Int): LearningItemsSynchronizable? =
        LearningItemsSynchronizable(moduleId)
    /**
     * Returns the fixed type key learning_items.
     */
    override fun getType(): String = "learning_items"
    override fun createEventListener(moduleId: Int): LearningItemsEventListenersManager =
        LearningItemsEventListenersManager(moduleId)
    override fun createDescription(moduleId: Int): LearningItemsModuleDescription? =
        LearningItemsModuleDescription(moduleId)
    override fun createRepository(moduleId: Int): LearningProgramCompoundRepository? =
        LearningProgramCompoundRepository(moduleId)
}
