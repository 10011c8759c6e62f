package com.elberex.core.data.attestation

import com.elberex.core.data.common.CustomTestSettings
import com.google.gson.annotations.SerializedName

/**
 * A competency test as the server sends it; the time limit is in minutes, flags come as 0/1.
 */
class CompetenciesTestDto(
    val id: Int,
    val name: String?,
    val description: String?,
    val order: Int,
    val turnsCount: Int,
    val timeLimit: Int,
    val isNew: Int,
    @SerializedName("updated_at") val updayedAt: Long,
    val completeDate: Long,
    val currentTurn: Int,
    val countQuestions: Int,
    val customSettings: CustomTestSettings?,
    val isFavorite: Int?,
)
