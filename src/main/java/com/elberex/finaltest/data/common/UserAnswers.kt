package com.elberex.finaltest.data.common

import com.elberex.finaltest.data.common.dto.UserAnswersDTO
import java.io.Serializable

/** One option of an answered question: [correct] is true when the user chose it. */
class UserAnswers() : Serializable {
    var id: Int = 0
    var correct: Boolean = false

    constructor(dto: UserAnswersDTO) : this() {
        id = dto.id ?: 0
        correct = dto.correct == 1
    }
}
