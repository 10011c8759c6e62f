package com.elberex.learningprograms.data.api.response

import com.google.gson.annotations.SerializedName

/**
 * Question section of a test material; a pool section (1) draws its questions at random.
 */
class ProgramMaterialQuestionSectionDto(
    val id: Int?,
    val testId: Int?,
    val name: String?,
    val order: Int?,
    val maxPoints: Int?,
    val questionsCount: Int?,
    @SerializedName("is_pool") private val pool: Int?
) {
    fun isPool() = pool
}
