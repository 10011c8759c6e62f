/*
 * Holds one interaction's statistic for a material as a serializable value. It is built either
 * directly or from an API dto, whose status text is mapped to local wording.
 */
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
     * Null dto fields become 0 or an empty type. Status fail maps to failure, completed stays
     * completed, and any other value, null included, becomes appointed.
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
     * Equality and hashCode both use the id only, so equal objects hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return other is InteractionStatistic && other.id == id
    }

    override fun hashCode(): Int {
        return id
    }
}
