package com.elberex.attestation.data.db.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesStatisticUserAnswerDto
import com.elberex.commonresources.data.api.Image
import java.io.Serializable

/** One option of an answered competency question: its text or picture, whether it is right and whether it was checked. */
class CompetenciesStatisticUserAnswer(
    val id: Int,
    val mcqAnswer: String?,
    val imageAnswer: Image?,
    val correct: Boolean,
    val checked: Boolean
) : Serializable {

    constructor(dto: CompetenciesStatisticUserAnswerDto) :
            this(dto.id, dto.mcqAnswer, dto.imageAnswer, dto.correct == 1, dto.checked == 1)
}
