package com.elberex.attestation.data.dto.competencies

import com.elberex.core.data.common.QuestionImage

/** A question of a competency test as the server sends it when the test starts. */
class CompetenciesQuestionsDto(
    val id: Int,
    val question: String?,
    val type: String?,
    val options: List<CompetenciesOptionDto>,
    val allowRandomizeAnswers: Int,
) {
    /** One option: a text (mcq) or a picture (image); correct is 1 for a right option. */
    class CompetenciesOptionDto(
        val id: Int,
        val mcqAnswer: String?,
        val imageAnswer: QuestionImage?,
        val correct: Int,
    )

    companion object {
        const val TYPE_MCQ = "mcq"
        const val TYPE_IMAGE = "image"
    }
}
