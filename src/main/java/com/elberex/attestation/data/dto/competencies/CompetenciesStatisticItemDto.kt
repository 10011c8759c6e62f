package com.elberex.attestation.data.dto.competencies

/** The result of one competency in a test statistic, in percent. */
class CompetenciesStatisticItemDto(
    val id: Int,
    val name: String?,
    val percent: Int,
)
