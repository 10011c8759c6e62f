/*
 * A serializable result for one question: its id, a comment and a list of answers. It is built
 * either from a server DTO, which leaves the comment empty, or from a list of option items.
 */
package com.elberex.attestation.data.db.interview_statistic

import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.UserAnswers
import com.elberex.finaltest.data.common.dto.UserResultsDTO
import java.io.Serializable
import java.util.LinkedList

class InterviewUserResult : Serializable {
    var id: Int = 0
    var userAnswers: LinkedList<InterviewUserAnswer>? = null
    var comment: String = ""

    constructor(dto: UserResultsDTO) {
        comment = ""
        id = dto.id
        userAnswers = LinkedList()
        dto.userAnswers.forEach {
            // Every DTO answer must be non-null; a null entry throws here.
            userAnswers?.add(InterviewUserAnswer(UserAnswers(it!!)))
        }
    }

    constructor(id: Int, comment: String, userOptions: List<McqOptionItem>) {
        this.id = id
        this.comment = comment
        userAnswers = LinkedList()

        // Every option passed in is copied, whether or not it was selected by the user.
        userOptions.forEach {
            userAnswers?.add(InterviewUserAnswer(it))
        }
    }

}
