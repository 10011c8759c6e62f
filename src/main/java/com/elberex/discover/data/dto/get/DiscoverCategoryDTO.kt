package com.elberex.discover.data.dto.get

/**
 * A category of materials with the materials it holds.
 */
class DiscoverCategoryDTO(
    val id: Int,
    val name: String,
    val order: Int,
    val updatedAt: Long,
    val discovers: List<DiscoverDTO>?
)
