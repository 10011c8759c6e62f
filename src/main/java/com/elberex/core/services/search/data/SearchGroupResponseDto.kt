/*
 * Top-level grouped search payload: a nullable list of groups plus metadata.
 */
package com.elberex.core.services.search.data

import com.elberex.common_api.data.network.MetaDto

class SearchGroupResponseDto(
    val data: List<SearchGroupItemDto>?,
    val meta: MetaDto?
)
