package com.elberex.learningprograms.data.api.response

/**
 * Result of one interaction of a video material.
 */
class InteractionStatisticDto(
    val id: Int?,
    val type: String?,
    val status: String?,
    val points: Int?,
    val duration: Long?
)
