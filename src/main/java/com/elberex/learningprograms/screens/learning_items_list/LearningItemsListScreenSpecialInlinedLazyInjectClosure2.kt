/*
 * Resolves the LearningProgramsAnalyitcService instance from the application's assembly on every
 * invocation. Whether that instance is shared or new depends on the assembly.
 */
package com.elberex.learningprograms.screens.learning_items_list

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService

object LearningItemsListScreenSpecialInlinedLazyInjectClosure2 : () -> LearningProgramsAnalyitcService {
    override fun invoke(): LearningProgramsAnalyitcService {
        return BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)
    }
}
