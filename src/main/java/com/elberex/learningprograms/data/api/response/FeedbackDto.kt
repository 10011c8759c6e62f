package com.elberex.learningprograms.data.api.response

import com.elberex.commonresources.data.api.Image

/**
 * One review of a learning item or program.
 */
class FeedbackDto(
    val id: Int,
    val learningProgramId: Int,
    val userId: Int,
    val userName: String,
    val image: Image,
    val mark: Int,
    val comment: String?,
    val status: String,
    val createdAt: Long,
    val updatedAt: Long
)
