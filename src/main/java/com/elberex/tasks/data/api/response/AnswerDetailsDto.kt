package com.elberex.tasks.data.api.response

import com.squareup.moshi.Json

/**
 * Answer details as returned by the API; status holds one of the companion constants.
 */
class AnswerDetailsDto(
    @Json(name = "id") val id: Int,
    @Json(name = "status") val status: String,
    @Json(name = "created_at") val createdAt: Long,
    @Json(name = "decided_at") val reviewDate: Long,
    @Json(name = "status_comment") val comment: String?,
    @Json(name = "reviewer") val reviewer: ReviewerData?,
    @Json(name = "points") val answerPoints: Int?,
    @Json(name = "task") val task: TaskDto,
    @Json(name = "fields") val fields: List<AnswerDetailsFieldDto>
) {
    companion object {
        const val checking = "checking"

        const val completed = "completed"

        const val refinement = "refinement"

        const val failed = "failed"
    }
}
