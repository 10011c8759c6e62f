package com.elberex.myteam.services.dtos.category

/** A material category of the materials filter. */
class CategoryDto(
    val id: Int?,
    val name: String?,
    val order: Int?
)
