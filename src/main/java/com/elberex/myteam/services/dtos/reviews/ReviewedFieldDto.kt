/*
 * Describes one reviewed field by id and type, with its reviewer comments.
 */
package com.elberex.myteam.services.dtos.reviews

class ReviewedFieldDto(
    val id: Int,
    val type: String,
    val reviewerComments: List<ReviewerCommentDto>,
)
