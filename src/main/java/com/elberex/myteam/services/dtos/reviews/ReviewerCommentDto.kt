package com.elberex.myteam.services.dtos.reviews

/** The manager's comment on one field of a task answer, as a review sends it. */
class ReviewerCommentDto(
    val text: String
)
