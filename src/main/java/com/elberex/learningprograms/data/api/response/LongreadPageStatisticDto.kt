/*
 * Progress for one longread page, keyed by longread id and page uuid; unlike most response fields
 * here, none of these are nullable.
 */
package com.elberex.learningprograms.data.api.response

class LongreadPageStatisticDto (
    val longreadId: Int,
    val uuid: String,
    val percent: Int,
    val updatedAt: Long
)
