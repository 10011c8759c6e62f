package com.elberex.attestation.data.response.competencies

/** A finished competency attempt as sent to the server. */
class CompetenciesSendStatisticBody(
    val timestamp: Long,
    val completedDate: Long,
    val userResults: List<CompetenciesUserResult>,
)
