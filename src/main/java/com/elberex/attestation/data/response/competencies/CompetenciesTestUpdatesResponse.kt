package com.elberex.attestation.data.response.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesUpdateTestDto

/** The update marks of every competency test the user has. */
class CompetenciesTestUpdatesResponse(val tests: List<CompetenciesUpdateTestDto>)
