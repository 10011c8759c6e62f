package com.elberex.learningprograms.data.db.tables

/**
 * Orders programs with feedback first; among them those with at least five feedbacks, then by
 * average mark descending, with order descending as the tie-break. Programs without feedback keep
 * order descending.
 */
class LearningProgramRatingComparator : Comparator<LearningProgram> {
    override fun compare(program1: LearningProgram, program2: LearningProgram): Int {
        val isRated1 = program1.isFeedbackAvaialable
        val isRated2 = program2.isFeedbackAvaialable
        if (!isRated1 || !isRated2) {
            return when {
                isRated1 -> -1
                isRated2 -> 1
                else -> program2.order.compareTo(program1.order)
            }
        }
        val isCountEnough1 = program1.feedbackCount >= ProgramReview.MIN_REVIEW_COUNT
        val isCountEnough2 = program2.feedbackCount >= ProgramReview.MIN_REVIEW_COUNT
        return when {
            isCountEnough1 == isCountEnough2 -> {
                val markComparison = program2.feedbackAverageMark.compareTo(program1.feedbackAverageMark)
                if (markComparison == 0) program2.order.compareTo(program1.order) else markComparison
            }
            isCountEnough1 -> -1
            else -> 1
        }
    }
}
