package com.elberex.learningprograms.screens.assessments_and_reviews

import com.elberex.screens.ScreenArguments

/**
 * Reviews and own assessment of one learning program.
 */
class AssessmentsAndReviewsScreenArguments(
    val programId: Int,
    val isFinishedProgram: Boolean,
    val isFeedbackAvailable: Boolean
) : ScreenArguments
