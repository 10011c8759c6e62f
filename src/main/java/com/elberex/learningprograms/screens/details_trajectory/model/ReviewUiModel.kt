/*
 * Immutable review state for one item: its id, content type, review count and finished, feedback
 * and new-review flags.
 */
package com.elberex.learningprograms.screens.details_trajectory.model

data class ReviewUiModel(
  val id: Int,
  val contentType: String,
  val reviewCount: Int,
  val isFinished: Boolean,
  val isFeedbackAvailable: Boolean,
  val isFeedbackCommentAvailable: Boolean,
  val isAnotherFeedbackAvailable: Boolean,
  val isNewReview: Boolean
)
