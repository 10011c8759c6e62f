package com.elberex.core.services

/**
 * Where a page of an offset-paged list starts, its size and the total.
 */
class PaginationOffsetDto(
    val offset: Int,
    val limit: Int,
    val page: Int = 0,
    val totalCount: Int = 0
)
