package com.elberex.learningprograms.screens.test.answers

import com.elberex.screens.ScreenArguments

/**
 * Answers of a test material, opened at question position.
 */
class LearningProgramsMaterialTestAnswersArguments(
    val materialId: Int,
    val isShowBestResult: Boolean,
    val position: Int
) : ScreenArguments
