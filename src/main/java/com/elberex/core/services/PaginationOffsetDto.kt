package com.elberex.core.services

/**
 * Where a page of an offset-paged list starts, its size and the total.
 */
class PaginationOffsetDto(
    val limit: Int,
    val offset: Int,
    val totalCount: Int = 0,
    val page: Int = 0
)
