package com.elberex.core.data.attestation

/**
 * The competency tests answer.
 */
class CompetenciesTestResponse(
    val tests: List<CompetenciesTestDto>,
)
