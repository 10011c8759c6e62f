package com.elberex.tasks.data.api.response

/**
 * A reviewer's comment on one answered field.
 */
class ReviewerCommentItem(
    val id: Int,
    val text: String,
    val sendTime: Long,
    val user: ReviewerData
)
