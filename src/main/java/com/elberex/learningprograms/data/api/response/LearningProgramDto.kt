/*
 * Maps a learning program through Gson, where @SerializedName binds snake_case JSON keys such as
 * updated_at and module_id to the annotated properties. Unlike LearningItemDto, most fields here
 * are non-null: updatedAt and the deadlines are Long, and feedbackAverageMark is a Double. The
 * sections list is required, while the image, category and tags may be missing.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.tags.TagDto
import com.google.gson.annotations.SerializedName

class LearningProgramDto(
    val id: Int,
    val name: String?,
    val description: String?,
    @SerializedName("updated_at") val updatedAt: Long,
    @SerializedName("numbering_type") val numberingType: String?,
    val order: Int,
    @SerializedName("is_required") val isRequired: Int,
    val imageWide: Image?,
    val category: CategoryDto?,
    val tags: Array<TagDto>?,
    val sections: List<SectionDto>,

    val isFeedbackAvailable: Int,
    val isFeedbackCommentAvailable: Int,
    val isAnotherUserFeedbackAvailable: Int,
    val deadlineForPassingAt: Long,
    val deadlineForPassingNoticeForTime: Long,
    val feedbackCount: Int,
    val feedbackAverageMark: Double,
    val isFavorite: Int?,

    @SerializedName("module_id")
    val moduleId: Int?,
    val moduleName: String?,
    val allowCommenting: Int?,
    val countComments: Int?,
    val countNewComments: Int?,
    val isCommented: Int?,
    val allowSkipMaterial: Int?,
    val maxPoints: Int?
)
