/*
 * Bundles what the review edit screen reads: the starting rating, the target entity and module,
 * the review count, and flags for visibility, navigation and new-versus-existing reviews.
 */
package com.elberex.learningprograms.screens.reviews.review_edit

import com.elberex.screens.ScreenArguments

class EditReviewArguments(
    val rating: Float,
    val entityId: Int,
    val contentType: String,
    val moduleId: Int,
    val reviewCount: Int,
    val isFinishedEntity: Boolean,
    val isFeedbackAvailable: Boolean,
    val isFeedbackCommentAvailable: Boolean,
    val isAnotherUserFeedbackAvailable: Boolean,
    val isNewReview: Boolean
): ScreenArguments
