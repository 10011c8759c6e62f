/*
 * Holds the values a review list screen opens with: the item, module, content type, review count
 * and feedback flags.
 */
package com.elberex.learningprograms.screens.reviews.review_list

import com.elberex.screens.ScreenArguments

class ReviewListArguments(
    val itemId: Int,
    val moduleId: Int,
    val contentType: String,
    val reviewCount: Int,
    val isFinishedEntity: Boolean,
    val isFeedbackAvailable: Boolean,
    val isFeedbackCommentAvailable: Boolean,
    val isAnotherUserFeedbackAvailable: Boolean
) : ScreenArguments
