package com.elberex.attestation.data.dto.competencies

/** The user's statistic of one competency test as the server keeps it. */
class CompetenciesTestStatisticDto(
    val id: Int,
    val timestamp: Long,
    val startTime: Long,
    val completedDate: Long,
    val completed: Int,
    val currentTurn: Int,
    val completedCurrentTurns: Int?,
    val percent: Int,
    val competencies: List<CompetenciesStatisticItemDto>?,
    val userResults: List<CompetenciesUserResultDto>?,
)
