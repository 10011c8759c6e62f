package com.elberex.learningprograms.data.api.response

/**
 * Saved SCORM state (data) of a material.
 */
class MaterialScormStatisticDto(
    val id: Int,
    val data: String?
)
