package com.elberex.attestation.data.dto.competencies

import com.google.gson.annotations.SerializedName

/** The update mark of one competency test: when its statistic and the test itself last changed. */
class CompetenciesUpdateTestDto(
    val id: Int,
    val timestamp: Long,
    @SerializedName("updated_at") val updatedAt: Long,
)
