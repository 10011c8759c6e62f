package com.elberex.discover.data.dto.get

/**
 * The body of the discovers reads: the categories, each with its materials, and for a single
 * material read that material in discovers.
 */
class DiscoversResponseDto(
    val categories: List<DiscoverCategoryDTO>? = null,
    val discovers: List<DiscoverDTO>? = null
)
