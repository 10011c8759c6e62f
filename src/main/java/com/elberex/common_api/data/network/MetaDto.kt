/*
 * Response metadata; nextPage gives null when pagination is absent.
 */
package com.elberex.common_api.data.network

class MetaDto(
    val pagination: PaginationDto?
) {
    fun nextPage(): Int? {
        return pagination?.nextPage()
    }
}
