package com.elberex.attestation.data.response.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesQuestionsDto

/** The questions of one competency test and the server time the attempt starts at. */
class CompetenciesTestQuestionsResponse(
    val questions: List<CompetenciesQuestionsDto>,
    val timestamp: Long,
)
