package com.elberex.learningprograms.screens.test.grid_answers

import com.elberex.screens.ScreenArguments

/**
 * Result grid of the test material id in program programId.
 */
class LearningProgramsMaterialTestGridAnswersArguments(
    val id: Int,
    val programId: Int,
    val isShowBestResult: Boolean
) : ScreenArguments
