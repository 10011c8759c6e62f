package com.elberex.attestation.data.beans.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesUpdateTestDto

/** A competency test's update mark, compared with the local copy by the sync. */
class CompetenciesUpdateTest(val id: Int, val timestamp: Long, val updatedAt: Long) {
    constructor(dto: CompetenciesUpdateTestDto) : this(dto.id, dto.timestamp, dto.updatedAt)
}
