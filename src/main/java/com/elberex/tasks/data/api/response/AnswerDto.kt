/*
 * Gson model of one answer in a list. `hasComment` and `hasStatusChanged` arrive as numeric flags,
 * the latter from "new_status", with `status` matching the companion values.
 */
package com.elberex.tasks.data.api.response

import com.google.gson.annotations.SerializedName

class AnswerDto(
    @SerializedName("id") val id: Int,
    @SerializedName("status") val status: String,
    @SerializedName("created_at") val createdAt: Long,
    @SerializedName("has_comment") val hasComment: Int,
    @SerializedName("new_status") val hasStatusChanged: Int,
    @SerializedName("task") val task: TaskBean,
    @SerializedName("points") val answerPoints: Int?,
) {
    companion object {
        const val checking = "checking"

        const val completed = "completed"

        const val refinement = "refinement"

        const val failed = "failed"
    }
}
