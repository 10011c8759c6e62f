/*
 * Copies an answer DTO into a serializable option, turning a missing text or image into an empty
 * value; correct is true only when the DTO string is exactly "1".
 */
package com.elberex.attestation.data.db.tests

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.learn.AnswerDTO
import java.io.Serializable

class TestOption(dto: AnswerDTO) : Serializable {
    val id: Int
    val answer: String
    val imageAnswer: Image
    val correct: Boolean

    init {
        id = dto.id
        answer = dto.mcqAnswer ?: ""
        imageAnswer = (dto.imageAnswer as Image?) ?: Image()
        correct = dto.correct == "1"
    }
}
