package com.elberex.learningprograms.data.api.response

/**
 * Section of a learning program with the light references of its materials.
 */
class SectionDto(
    val id: Int,
    val name: String,
    val description: String?,
    val order: Int,
    val materials: List<MaterialLightDto>?
)
