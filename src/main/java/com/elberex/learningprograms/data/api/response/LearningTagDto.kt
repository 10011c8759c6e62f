package com.elberex.learningprograms.data.api.response

/**
 * Tag of learning items, from learning-items/tags and inside a learning item.
 */
class LearningTagDto(
    val id: Int,
    val name: String?
)
