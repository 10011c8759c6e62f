package com.elberex.learningprograms.data.models

/**
 * Модель, хранящая информацию об отзывах
 */
class ReviewHeadModel(
    val count: Int,
    val averageMark: Float,
    val userHasFeedback: Int,
    val allocation: List<Allocation>,
    val isPassedProgram: Boolean,
    val isFeedbackAvailable: Boolean,
    val isUserCommented: Boolean
) : CommonReviewModel()
