package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.InteractionStatisticDto
import java.io.Serializable

class InteractionStatistic(
    var materialId: Int,
    var id: Int,
    var duration: Long,
    var points: Int,
    var type: String,
    var status: String
) : Serializable {

    /**
     * Missing dto fields fall back to 0 or "". Any status other than "fail" or "completed",
     * including null, is stored as "appointed", and "fail" becomes "failure".
     */
    constructor(materialId: Int, dto: InteractionStatisticDto) : this(
        materialId,
        dto.id ?: 0,
        dto.duration ?: 0,
        dto.points ?: 0,
        dto.type ?: "",
        when (dto.status) {
            STATUS_FAIL -> "failure"
            STATUS_COMPLETED -> "completed"
            else -> "appointed"
        }
    )

    companion object {
        const val STATUS_FAIL = "fail"
        const val STATUS_COMPLETED = "completed"
    }

    /**
     * Equality compares id only, yet hashCode mixes in every field, so equal objects can hash
     * differently.
     */
    override fun equals(other: Any?): Boolean {
        return other is InteractionStatistic && other.id == id
    }

    override fun hashCode(): Int {
        var result = materialId
        result = 31 * result + id
        result = 31 * result + duration.hashCode()
        result = 31 * result + points
        result = 31 * result + type.hashCode()
        result = 31 * result + status.hashCode()
        return result
    }
}
