/*
 * One page of categories with paging meta; either part may be null.
 */
package com.elberex.categories.data.network.dto

import com.elberex.common_api.data.network.MetaDto

class CategoriesResponseDto(
    val categories: List<CategoryDto>?,
    val meta: MetaDto?,
)
