/*
 * Holds the program id, the material id and optional analytics data for one screen, as
 * ScreenArguments.
 */
package com.elberex.learningprograms.screens.video

import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.screens.ScreenArguments

class ProgramVideoScreenArguments(
    val programId: Int,
    val materialId: Int,
    val analyticData: LearningProgramsAnalyitcService.AnalyticData?
) : ScreenArguments
