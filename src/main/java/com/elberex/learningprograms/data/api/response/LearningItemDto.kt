/*
 * Carries one learning item as received from the API, with display data, category and tags,
 * feedback and comment counters, deadlines and ordering settings. Yes/no settings come as nullable
 * Int rather than Boolean, and every field is nullable, so callers must handle a missing value
 * anywhere. The types also differ from LearningProgramDto: updatedAt and the deadlines are Int
 * here, not Long, and feedbackAverageMark is a String, not a Double.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.common_api.data.network.ImageDto

class LearningItemDto(
        val id: String?,
        val learningItemId: String?,
        val entityType: String?,
        val entityId: Int?,
        val name: String?,
        val description: String?,
        val updatedAt: Int?,
        val order: Int?,
        val isRequired: Int?,
        val imageWide: ImageDto?,
        val category: CategoryDto?,
        val categoryId: Int?,
        val tags: Array<LearningTagDto>?,
        val isFeedbackAvailable: Int?,
        val isFeedbackCommentAvailable: Int?,
        val isAnotherUserFeedbackAvailable: Int?,
        val deadlineForPassingAt: Int?,
        val deadlineForPassingNoticeForTime: Int?,
        val feedbackCount: Int?,
        val feedbackAverageMark: String?,
        val isFavorite: Int?,
        val moduleId: Int?,
        val moduleName: String?,
        val allowCommenting: Int?,
        val countComments: Int?,
        val countNewComments: Int?,
        val isCommented: Int?,
        val allowSkipMaterial: Int?,
        val isDirectAvailable: Int?,
        val maxPoints: Int?,
        val isRating: Int?,
        val trackOrder: String?,
        val showAvailableMaterials: String?
) {

    /**
     * String values for entity and ordering fields; TypeTrack and TypeProgram repeat the same
     * literals in LearningNodeDto and LearningItemStatisticDto, so changing one set means changing
     * all three.
     */
    companion object {
        const val OrderInitiallyAssigned = "initially_assigned"
        const val OrderDateBasedAssignment = "date_based_assignment"
        const val OrderUserProgressAssignment = "user_progress_assignment"
        const val OrderVisibilityAll = "all"
        const val OrderVisibilityByStep = "by_step"
        const val TypeTrack = "learning_track"
        const val TypeProgram = "learning_program"
    }
}
