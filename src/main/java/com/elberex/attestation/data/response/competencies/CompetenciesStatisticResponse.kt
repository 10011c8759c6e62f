package com.elberex.attestation.data.response.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesTestStatisticDto

/** The user's statistics of competency tests. */
class CompetenciesStatisticResponse(val tests: List<CompetenciesTestStatisticDto>)
