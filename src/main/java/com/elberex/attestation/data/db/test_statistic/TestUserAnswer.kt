/*
 * Maps one answer DTO: a missing id becomes 0, and correct is true only for 1.
 */
package com.elberex.attestation.data.db.test_statistic

import com.elberex.attestation.data.dto.statistic.UserAnswerDTO
import java.io.Serializable

class TestUserAnswer(dto: UserAnswerDTO): Serializable {

    val id: Int = dto.id ?: 0

    val correct: Boolean = dto.correct == 1

}
