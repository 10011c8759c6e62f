package com.elberex.attestation.data.response.competencies

/** The body that selects competency tests (or their statistics) by id. */
class CompetenciesTestByIdResponse(val ids: List<Int>)
