/*
 * Carries the material and program ids that the interaction list is loaded by, plus optional
 * analytics data that is passed on when a video interaction opens.
 */
package com.elberex.learningprograms.screens.interactions

import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.screens.ScreenArguments

class ListInteractionsScreenArguments(
        val materialId: Int,
        val programId: Int,
        val analyticData: LearningProgramsAnalyitcService.AnalyticData?
) : ScreenArguments
