/*
 * Gson model for one answer's detail response: its status, timestamps, reviewer, points, the task
 * and every answered field. `status` is compared against the companion's string values.
 */
package com.elberex.tasks.data.api.response

import com.google.gson.annotations.SerializedName

class AnswerDetailsDto(
    @SerializedName("id") val id: Int,
    @SerializedName("status") val status: String,
    @SerializedName("created_at") val createdAt: Long,
    @SerializedName("decided_at") val reviewDate: Long,
    @SerializedName("status_comment") val comment: String?,
    @SerializedName("reviewer") val reviewer: ReviewerData?,
    @SerializedName("points") val answerPoints: Int?,
    @SerializedName("task") val task: TaskDto,
    @SerializedName("fields") val fields: List<AnswerDetailsFieldDto>
) {
    /**
     * Known `status` strings; the same four values appear in `AnswerDto`.
     */
    companion object {
        const val checking = "checking"

        const val completed = "completed"

        const val refinement = "refinement"

        const val failed = "failed"
    }
}
