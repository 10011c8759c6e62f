/*
 * Holds a user's progress on one learning item: points, percent, start and end times, review
 * flags, status and an optional certificate group. learningItemId is its only non-null field.
 */
package com.elberex.learningprograms.data.api.response

class LearningItemStatisticDto(
        val learningItemId: String,
        val learningItemEntityType: String?,
        val learningItemEntityId: Int?,
        val points: Int?,
        val percent: Int?,
        val startTime: Int?,
        val endTime: Int?,
        val isNew: Int?,
        val isChecked: Int?,
        val status: String?,
        val userHasFeedback: Int?,
        val updatedAt: Int?,
        val certificate: LearningItemCertificateListDto?,
) {

    /**
     * Status strings that can appear in status, plus entity-type strings identical to those in
     * LearningItemDto and LearningNodeDto.
     */
    companion object {
        const val TypeTrack = "learning_track"
        const val TypeProgram = "learning_program"
        const val Completed = "completed"
        const val Checking = "checking"
        const val Appointed = "appointed"
        const val InProgress = "in_progress"
        const val Fail = "fail"
    }
}
