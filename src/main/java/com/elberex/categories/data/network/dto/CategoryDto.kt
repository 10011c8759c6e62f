package com.elberex.categories.data.network.dto

/**
 * One category of a module as the server sends it; any field may be absent.
 */
class CategoryDto(
    val id: Int?,
    val name: String?,
    val order: Int?,
)
