package com.elberex.tasks.data.api.response

import com.squareup.moshi.Json

/**
 * Short answer entry for lists; status uses the companion constants.
 */
class AnswerDto(
    @Json(name = "id") val id: Int,
    @Json(name = "status") val status: String,
    @Json(name = "created_at") val createdAt: Long,
    @Json(name = "has_comment") val hasComment: Int,
    @Json(name = "new_status") val hasStatusChanged: Int,
    @Json(name = "task") val task: TaskBean,
    @Json(name = "points") val answerPoints: Int?,
) {
    companion object {
        const val checking = "checking"

        const val completed = "completed"

        const val refinement = "refinement"

        const val failed = "failed"
    }
}
