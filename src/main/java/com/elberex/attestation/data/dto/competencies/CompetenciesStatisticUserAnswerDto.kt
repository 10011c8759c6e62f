package com.elberex.attestation.data.dto.competencies

import com.elberex.core.data.common.QuestionImage

/**
 * One option of an answered question in a statistic. The server's "answer" is either a text or a
 * picture; CompetenciesApiService's deserializer puts it in mcqAnswer or imageAnswer.
 */
class CompetenciesStatisticUserAnswerDto(
    val id: Int = 0,
    val correct: Int = 0,
    val checked: Int = 0,
) {
    var mcqAnswer: String? = null
    var imageAnswer: QuestionImage? = null
}
