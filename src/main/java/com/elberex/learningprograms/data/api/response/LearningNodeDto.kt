/*
 * One node in a learning sequence, with its order, availability and last-node flags; id is
 * non-null and every other field is nullable.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.common_api.data.network.ImageDto

class LearningNodeDto(
        val id: Int,
        val learningItemId: String?,
        val entityType: String?,
        val entityId: Int?,
        val order: Int?,
        val name: String?,
        val updatedAt: Int?,
        val isAvailable: Int?,
        val isLast: Int?,
        val imageWide: ImageDto?,
) {

    /**
     * Entity-type strings shared verbatim with LearningItemDto and LearningItemStatisticDto.
     */
    companion object {
        const val TypeTrack = "learning_track"
        const val TypeProgram = "learning_program"
    }
}
