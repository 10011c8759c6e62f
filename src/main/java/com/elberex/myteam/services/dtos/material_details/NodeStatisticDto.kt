/*
 * Gson model for a user's progress on one node: points against max points, a percent, start and
 * end times, a status string and several Int flags.
 */
package com.elberex.myteam.services.dtos.material_details

import com.google.gson.annotations.SerializedName

/**
 * isNew, isChecked and userHasFeedback are Int flags, not Booleans, and every field is nullable.
 */
class NodeStatisticDto(
    @SerializedName("points")
    val points: Int?,

    @SerializedName("max_points")
    val maxPoints: Int?,

    @SerializedName("percent")
    val percent: Int?,

    @SerializedName("start_time")
    val startTime: Int?,

    @SerializedName("end_time")
    val endTime: Int?,

    @SerializedName("status")
    val status: String?,

    @SerializedName("is_new")
    val isNew: Int?,

    @SerializedName("is_checked")
    val isChecked: Int?,

    @SerializedName("userHasFeedback")
    val userHasFeedback: Int?,

    @SerializedName("updated_at")
    val updatedAt: Int?,
) {
    /**
     * Known values of status. They are the same five strings as in LearningTrackDto's companion.
     */
    companion object {
        const val Completed = "completed"
        const val InProgress = "in_progress"
        const val Appointed = "appointed"
        const val Checking = "checking"
        const val Fail = "fail"
    }
}
