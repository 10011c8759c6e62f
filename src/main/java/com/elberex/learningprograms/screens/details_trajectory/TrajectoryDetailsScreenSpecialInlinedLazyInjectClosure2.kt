/*
 * Resolves the learning programs analytics service from the application's assembly on every
 * invoke; as a singleton object it keeps no state between calls.
 */
package com.elberex.learningprograms.screens.details_trajectory

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService

object TrajectoryDetailsScreenSpecialInlinedLazyInjectClosure2 : () -> LearningProgramsAnalyitcService {
    override fun invoke(): LearningProgramsAnalyitcService =
        BaseApp.getApplication().assembly.getInstance(
            LearningProgramsAnalyitcService::class.java
        )
}
