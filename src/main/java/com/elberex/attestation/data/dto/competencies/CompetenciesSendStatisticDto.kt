/*
 * Carries an overall percent along with per-competency statistic items, both nullable.
 */
package com.elberex.attestation.data.dto.competencies

class CompetenciesSendStatisticDto(
    val percent: Int?,
    val competencies: List<CompetenciesStatisticItemDto>?
)
