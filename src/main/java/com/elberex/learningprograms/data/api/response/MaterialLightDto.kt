package com.elberex.learningprograms.data.api.response

/**
 * Material reference inside a section: its order there and whether it is required (1).
 */
class MaterialLightDto(
    val id: Int,
    val name: String,
    val order: Int,
    val isRequired: Int?
)
