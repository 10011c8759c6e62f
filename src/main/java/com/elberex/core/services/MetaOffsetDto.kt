/*
 * The paging of an offset-paged answer and its total, zero by default.
 */
package com.elberex.core.services

class MetaOffsetDto(
    val pagination: PaginationOffsetDto?,
    val totalCount: Int = 0
)
