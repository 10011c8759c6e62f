package com.elberex.learningprograms.data.api.response

/**
 * When the file of one long read page was last changed.
 */
class LongreadPageUpdateDto(
    val uuid: String,
    val longreadId: Int,
    val updatedAt: Long
)
