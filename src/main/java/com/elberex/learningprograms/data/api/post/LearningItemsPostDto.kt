/*
 * Request body for the item list. Every filter defaults to null, and isAvailable defaults to
 * false. The type constants match LearningItemId's prefixes.
 */
package com.elberex.learningprograms.data.api.post

class LearningItemsPostDto(
    val ids: List<String>? = null,
    val status: String? = null,
    val deadline: String? = null,
    val type: String? = null,
    val categories: List<Int>? = null,
    val tags: List<Int>? = null,
    val updatedAt: Int? = null,
    val isAvailable: Boolean = false
) {

    companion object {
        const val TypeProgram = "learning_program"
        const val TypeTrack = "learning_track"
    }

}
