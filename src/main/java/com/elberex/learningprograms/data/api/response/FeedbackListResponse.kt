package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta

/**
 * A page of reviews with the review summary.
 */
class FeedbackListResponse(
    val meta: Meta,
    val feedbackList: List<FeedbackDto>,
    val feedbackMeta: FeedbackMeta
)
