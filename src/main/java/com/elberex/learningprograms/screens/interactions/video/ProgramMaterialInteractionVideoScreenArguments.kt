package com.elberex.learningprograms.screens.interactions.video

import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.screens.ScreenArguments

/**
 * Carries the material and interaction ids the presenter loads and saves statistics for, plus
 * optional analytics data for the start event.
 */
class ProgramMaterialInteractionVideoScreenArguments(val materialId: Int, val interactionId: Int, val analyticData: LearningProgramsAnalyitcService.AnalyticData?) : ScreenArguments
