/*
 * Gson model for a learning track's header data: name, module, description, ordering, scores, the
 * user's track statistics, deadlines and a wide image. Every field except id is nullable, so JSON
 * keys that are missing come through as null.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.common_api.data.network.ImageDto
import com.google.gson.annotations.SerializedName

/**
 * Some Kotlin names differ from their JSON keys: deadlineForPassingAt reads "finished_by_time".
 * isRequired arrives as an Int flag, not a Boolean. updatedAt is a Long, while the trackStat times
 * and deadlines are Int.
 */
class LearningTrackDto(
    @SerializedName("id")
    val id: Int,

    @SerializedName("name")
    val name: String?,

    @SerializedName("module_id")
    val moduleId: Int?,

    @SerializedName("module_name")
    val moduleName: String?,

    @SerializedName("description")
    val description: String?,

    @SerializedName("updated_at")
    val updatedAt: Long?,

    @SerializedName("numbering_type")
    val numberingType: String?,

    @SerializedName("order")
    val order: Int?,

    @SerializedName("is_required")
    val isRequired: Int?,

    @SerializedName("score")
    val score: Int?,

    @SerializedName("max_score")
    val maxScore: Int?,

    @SerializedName("track_stat_end_time")
    val trackStatEndTime: Int?,

    @SerializedName("track_stat_percent")
    val trackStatPercent: Int?,

    @SerializedName("track_stat_start_time")
    val trackStatStartTime: Int?,

    @SerializedName("track_stat_status")
    val trackStatStatus: String?,

    @SerializedName("finished_by_time")
    val deadlineForPassingAt: Int?,

    @SerializedName("deadlineForPassingNoticeForTime")
    val deadlineForPassingNoticeForTime: Int?,

    @SerializedName("image_wide")
    val imageWide: ImageDto?
) {
    /**
     * Known values of the track_stat_status string. NodeStatisticDto declares the same five
     * strings for node statuses.
     */
    companion object {
        const val Completed = "completed"
        const val InProgress = "in_progress"
        const val Appointed = "appointed"
        const val Checking = "checking"
        const val Fail = "fail"
    }
}
