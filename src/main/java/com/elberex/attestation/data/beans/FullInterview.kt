/*
 * Wraps an Interview and its question list in one object by copying each interview field into a
 * new Interview subclass. Lookups and the completion check run against the stored question list.
 * The completion check compares its count with the copied questionCount, not with the size of the
 * list.
 */
package com.elberex.attestation.data.beans

import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.data.db.interviews.InterviewQuestion
import com.elberex.core.utils.StringUtils
import com.elberex.finaltest.data.common.McqOptionItem

class FullInterview(interview: Interview, questions: List<InterviewQuestion>?) : Interview() {
    var questions: List<InterviewQuestion>? = null

    init {
        id = interview.id
        description = interview.description
        this.isNew = interview.isNew
        level = interview.level
        name = interview.name
        order = interview.order
        questionCount = interview.questionCount
        updatedAt = interview.updatedAt
        this.questions = questions
    }

    /**
     * True only when the list is non-null and has at least one question.
     */
    val isValid: Boolean
        get() = this.questions != null && this.questions!!.size > 0

    /**
     * Scans in list order and returns the first id match; returns null when nothing matches or the
     * list is null.
     */
    fun getQuestionById(questionId: Int): InterviewQuestion? {
        for (question in this.questions.orEmpty()) {
            if (question.id == questionId) return question
        }
        return null
    }


    /**
     * Example: answers {1: one selected, 2: none selected} and comments {2: "x", 3: "y"} give
     * count 2 (questions 1 and 3). The comment on question 2 is skipped because question 2 has an
     * answers entry.
     */
    fun isAllQuestionAnswered(answers: Map<Int, List<McqOptionItem>>, comments: Map<Int, String>): Boolean {
        var count = 0


        val allAnswers = answers
        for (entry in allAnswers.entries) {
            val userAnswers = entry.value
            for (answer in userAnswers) {
                if (answer.userAnswer) {
                    ++count
                    break
                }
            }
        }

        // Questions answered only by a comment also count
        val allComments = comments
        for ((key, value) in allComments) {
            val commentText = value
            if (!answers.containsKey(key) && !StringUtils.isEmpty(commentText))
                ++count
        }


        return count == questionCount
    }
}
