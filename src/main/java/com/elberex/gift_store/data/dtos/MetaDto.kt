package com.elberex.gift_store.data.dtos

/**
 * Paging of the orders list; totalCount is shown in the list's header.
 */
class MetaDto(
    val currentPage: Int = 1,
    val pageCount: Int = 1,
    val perPage: Int = 0,
    val totalCount: Int = 0
)
