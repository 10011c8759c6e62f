/*
 * Gson model for one node of a learning track: it points to an element by type and id, and it
 * carries availability, deadlines and an optional per-user statistic.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.common_api.data.network.ImageDto
import com.google.gson.annotations.SerializedName

/**
 * entityType and entityId are read from the "node_type" and "element_id" keys. isAvailable is an
 * Int flag.
 */
class NodeDto(
    @SerializedName("id")
    val id: Int,

    @SerializedName("order")
    val order: Int?,

    @SerializedName("node_type")
    val entityType: String?,

    @SerializedName("element_id")
    val entityId: Int?,

    @SerializedName("name")
    val name: String?,

    @SerializedName("updated_at")
    val updatedAt: Int?,

    @SerializedName("isAvailable")
    val isAvailable: Int?,

    @SerializedName("image_wide")
    val imageWide: ImageDto?,

    @SerializedName("deadlineForPassingNoticeForTime")
    val deadlineForPassingNoticeForTime: Int?,

    @SerializedName("finished_by_time")
    val deadlineForPassingAt: Int?,

    @SerializedName("statistic")
    val statistic: NodeStatisticDto?
) {
    /**
     * The only node_type value named here. It has the same string as
     * MaterialDto.TYPE_LEARNING_PROGRAM.
     */
    companion object {
        const val LearningProgram = "learning_program"
    }
}
