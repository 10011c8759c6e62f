package com.elberex.attestation.data.db.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesQuestionsDto
import com.elberex.attestation.data.dto.competencies.CompetenciesUserResultDto
import java.io.Serializable

/** One question of a competency attempt with the options the user saw and what was checked. */
class CompetenciesUserResults(
    val id: Int,
    val question: String?,
    val recommendation: String?,
    var type: String = CompetenciesQuestionsDto.TYPE_MCQ,
    val options: List<CompetenciesStatisticUserAnswer>
) : Serializable {

    constructor(dto: CompetenciesUserResultDto) : this(
        dto.id,
        dto.question,
        dto.recommendation,
        dto.type ?: CompetenciesQuestionsDto.TYPE_MCQ,
        ArrayList(dto.answers.orEmpty().map { CompetenciesStatisticUserAnswer(it) })
    )

    val userAnswers: List<CompetenciesStatisticUserAnswer>
        get() = options

    /** At least one option was checked. */
    fun isQuestionAnswered(): Boolean = options.any { it.checked }

    /** Every correct option was checked and no wrong one. */
    fun isCorrectAnswered(): Boolean = options.all { it.checked == it.correct }
}
