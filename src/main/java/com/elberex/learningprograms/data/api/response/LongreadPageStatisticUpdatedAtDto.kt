package com.elberex.learningprograms.data.api.response

/**
 * When the statistic of one long read page was last changed.
 */
class LongreadPageStatisticUpdatedAtDto(
    val uuid: String,
    val longreadId: Int,
    val updatedAt: Long
)
