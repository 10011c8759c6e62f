package com.elberex.attestation.data.dto.competencies

/** One answered question in a competency test statistic. */
class CompetenciesUserResultDto(
    val id: Int,
    val question: String?,
    val recommendation: String?,
    val type: String?,
    val answers: List<CompetenciesStatisticUserAnswerDto>?,
)
