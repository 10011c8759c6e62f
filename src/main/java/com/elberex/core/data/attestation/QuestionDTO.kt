package com.elberex.core.data.attestation

import com.elberex.core.data.common.QuestionImage
import com.elberex.core.data.learn.AnswerDTO

/**
 * A question of a test or an interview as the server sends it; flags come as 0/1.
 */
class QuestionDTO(
    val id: Int?,
    val image: QuestionImage?,
    val question: String?,
    val type: String?,
    val order: Int?,
    val recommendation: String?,
    val options: List<AnswerDTO>?,
    val isCommentAvailable: Int?,
    val isMultipleAnswers: Int?,
)
