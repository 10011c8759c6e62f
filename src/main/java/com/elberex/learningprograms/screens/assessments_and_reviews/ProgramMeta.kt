package com.elberex.learningprograms.screens.assessments_and_reviews

/**
 * What the review list needs to know about the program: whether it is passed, whether feedback
 * may be left, and whether the current user already left it.
 */
class ProgramMeta(
    val isPassedProgram: Boolean,
    val isFeedbackAvailable: Boolean,
    val isUserCommented: Boolean
)
