/*
 * Wraps one page of global search items together with its nullable MetaDto.
 */
package com.elberex.core.services.search.data

import com.elberex.common_api.data.network.MetaDto

class GlobalSearchResponseDto(
    val items: List<GlobalSearchItemDto>?,
    val meta: MetaDto?,
)
