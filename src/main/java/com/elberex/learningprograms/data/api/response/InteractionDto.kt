/*
 * Describes one interaction by its type string, required flag, timestamp, duration, optional video
 * and answer options.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.learn.AnswerDTO

class InteractionDto(
    val id: Int?,
    val name: String?,
    val type: String?,
    val isRequired: Int?,
    val timestamp: Long?,
    val video: VideoDto?,
    val duration: Int?,
    val options: List<AnswerDTO>?,
    val allowRandomizeAnswers: Int?,
) {

    /**
     * Literal type strings; a type value not listed here has no constant in this class.
     */
    companion object {
        const val TYPE_VIDEO = "video"
        const val TYPE_MCQ = "mcq"
        const val TYPE_SELECT_SEQUENCE = "select-sequence"
        const val TYPE_DND = "drag&drop"
        const val TYPE_SELECT_IMAGE = "select-image"
    }
}
