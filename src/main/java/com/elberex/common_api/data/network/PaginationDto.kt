/*
 * Paging counters from a response; nextPage works out the following page.
 */
package com.elberex.common_api.data.network

class PaginationDto(
    val currentPage: Int?,
    val pagesCount: Int?,
    val perPage: Int?,
    val totalCount: Int?
) {
    /**
     * Page 2 of 5 gives 3; page 5 of 5 or a null currentPage gives null.
     */
    fun nextPage(): Int? =
        if((currentPage ?: 0) < (pagesCount ?: 0)) {
            currentPage?.plus(1)
        } else null
}
