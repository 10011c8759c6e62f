package com.elberex.learningprograms.data.api.response

/**
 * Category of a learning item or program.
 */
class CategoryDto(
    val id: Int,
    val name: String,
    val order: Int
)
