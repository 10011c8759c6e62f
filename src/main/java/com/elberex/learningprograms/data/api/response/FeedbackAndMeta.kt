/*
 * Pairs a feedback entry, which may be null, with its feedback and program metadata; hidden is the
 * only mutable field, so callers can toggle it.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.learningprograms.screens.assessments_and_reviews.ProgramMeta

class FeedbackAndMeta(
        val feedback: FeedbackDto?,
        val feedbackMeta: FeedbackMeta,
        val programMeta: ProgramMeta,
        val isCurrentUser: Boolean = false,
        var hidden: Boolean = false
)
