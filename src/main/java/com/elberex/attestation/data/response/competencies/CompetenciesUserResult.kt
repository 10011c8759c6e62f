package com.elberex.attestation.data.response.competencies

import com.elberex.attestation.data.dto.statistic.UserAnswerDTO

/** The options of one question as sent: each with 1 when the user checked it. */
class CompetenciesUserResult(val id: Int, val answers: List<UserAnswerDTO>)
