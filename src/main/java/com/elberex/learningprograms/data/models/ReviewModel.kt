/*
 * A single review by a user, with its mark, optional comment, timestamps and a mutable isHided
 * flag.
 */
package com.elberex.learningprograms.data.models

import com.elberex.commonresources.data.api.Image

/**
 * Модель для получения информации об отзыве
 */
class ReviewModel(
    val id: Int,
    val entityId: Int,
    val userId: Int,
    val isCurrentUser: Boolean,
    val userName: String,
    val mark: Int,
    val status: String,
    val comment: String?,
    val image: Image,
    val createdAt: Long,
    val updatedAt: Long,
    val isAnotherUserFeedbackAvailable: Boolean,
    var isHided: Boolean
) : CommonReviewModel() {

    /**
     * String values this class defines for the status field.
     */
    companion object {
        const val STATUS_HIDDEN = "hidden_comment"
        const val STATUS_ACTIVE = "active"
    }
}
