package com.elberex.learningprograms.data.api.response

/**
 * A program review written offline, sent with POST learning-programs/feedback.
 */
class FeedbackLightDto(
    val moduleId: Int,
    val learningProgramId: Int,
    val mark: Int,
    val comment: String,
    val userId: Int
)
