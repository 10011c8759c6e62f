package com.elberex.learningprograms.data.api.response

/**
 * The user's statistic of one material; times in seconds, -1 or null when absent.
 */
class ProgramMaterialStatisticDto(
    val id: Int,
    val type: String?,
    val status: String?,
    val attempt: Int?,
    val data: String?,
    val duration: Long?,
    val startTime: Long?,
    val endTime: Long?,
    val percent: Int?,
    val points: Int?,
    val isChecked: Int?,
    val interactions: List<InteractionStatisticDto>?,
    val updatedAt: Long,
    val updatedPages: List<LongreadPageStatisticDto>?,
    val userResults: List<ProgramMaterialTestUserResultDto>?,
    /** When a viewed-only material was last opened; the team program page reads it. */
    val viewedTime: Long? = null
)
