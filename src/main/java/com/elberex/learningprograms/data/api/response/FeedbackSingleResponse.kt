package com.elberex.learningprograms.data.api.response

/**
 * The current user's own review.
 */
class FeedbackSingleResponse(val feedback: FeedbackDto)
