/*
 * Holds one reviewer comment: its author, text and send time.
 */
package com.elberex.myteam.services.dtos.answers

class ReviewerCommentDto(
        val id: Int,
        val user: ReviewerDto,
        val text: String,
        val sendTime: Long
)
