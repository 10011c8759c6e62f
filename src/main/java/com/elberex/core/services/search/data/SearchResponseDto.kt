/*
 * One page of module-filtered search items plus nullable MetaDto.
 */
package com.elberex.core.services.search.data

import com.elberex.common_api.data.network.MetaDto

class SearchResponseDto(
    val items: List<SearchItemDto>?,
    val meta: MetaDto?
)
