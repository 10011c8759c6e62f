/*
 * Stores one user's answer to one question: its id, a checked flag for each option as UserAnswers,
 * a free-text comment, and the status, scores and admin comment from the server. It is
 * Serializable so TestStatisticCommon can keep lists of it in serialized columns. The constructors
 * build it from chosen options, from a bare question with nothing checked, or from a
 * UserResultsDTO. getQuestionCompletionScore grades it against the question's correct options.
 */
package com.elberex.finaltest.data.common

import com.elberex.core.utils.StringUtils
import com.elberex.finaltest.data.common.dto.UserResultsDTO
import java.io.Serializable
import java.util.LinkedList

class UserResults : Serializable {
    var id = 0

    var scores = 0

    var userComment: String

    var userAnswers: LinkedList<UserAnswers>

    var status: String = ""

    var adminComment: String

    companion object {
        fun convertUserResultsList(dtoList: List<UserResultsDTO>): List<UserResults> {
            return dtoList.map { UserResults(it) }
        }
    }

    constructor(id: Int, comment: String, questionOptions: LinkedList<UserAnswers>) {
        adminComment = ""
        this.id = id
        this.userComment = comment
        userAnswers = questionOptions
    }

    constructor(id: Int, comment: String, questionOptions: List<McqOptionItem>) {
        adminComment = ""
        this.id = id
        this.userComment = comment
        userAnswers = LinkedList()
        for (questionOption in questionOptions) {
            val userAnswer = UserAnswers()
            userAnswer.id = questionOption.id
            userAnswer.correct = questionOption.userAnswer
            userAnswers.add(userAnswer)
        }
    }

    /**
     * Unlike the previous constructor, this one takes the comment from the options themselves
     * instead of from a parameter.
     */
    constructor(id: Int, questionOptions: List<McqOptionItem>) {
        userComment = ""
        adminComment = ""
        this.id = id
        userAnswers = LinkedList()
        for (questionOption in questionOptions) {
            val userAnswer = UserAnswers()
            userAnswer.id = questionOption.id
            userAnswer.correct = questionOption.userAnswer
            // the last option carrying a comment supplies the user's comment
            if (!StringUtils.isEmpty(questionOption.comment)) {
                userComment = questionOption.comment ?: ""
            }
            userAnswers.add(userAnswer)
        }
    }

    /**
     * Records an unanswered question: one unchecked entry per option of the question and an empty
     * comment.
     */
    constructor(question: QuestionCommon) {
        userComment = ""
        adminComment = ""
        id = question.id
        userAnswers = LinkedList()
        for (option in question.options) {
            val userAnswer = UserAnswers()
            userAnswer.id = option.id
            userAnswer.correct = false
            userAnswers.add(userAnswer)
        }
    }

    constructor(dto: UserResultsDTO) {
        userComment = ""
        adminComment = ""
        id = dto.id
        // Takes the DTO's answer text, falling back to its user comment. A null entry in
        // dto.userAnswers throws NullPointerException below.
        userComment = dto.getAnswer()
        val userAnswersResult = LinkedList<UserAnswers>()
        for (answersDTO in dto.userAnswers) {
            val userAnswers = UserAnswers(answersDTO!!)
            userAnswersResult.add(userAnswers)
        }
        status = dto.status ?: ""
        adminComment = dto.comment ?: ""
        userAnswers = userAnswersResult
        scores = dto.scores
    }

    val isQuestionAnswered: Boolean
        // Если на вопрос выбрали хоть один вариант, он считается отвеченным. Для текстового же - любой непустой текст считаем как отвеченный вопрос.
        get() {
            for (userAnswer in userAnswers) if (userAnswer.correct) return true
            return !StringUtils.isEmpty(userComment)
        }

    /**
     * Returns 1 only when every recorded answer that matches an option by id has the same flag as
     * option.isCorrect, and 0 otherwise. A null question, or one without options, scores 0.
     */
    fun getQuestionCompletionScore(question: QuestionCommon?): Int {
        if (question == null || question.options.size == 0) return 0
        for (userAnswer in userAnswers) {
            for (option in question.options) {
                // Options with no recorded answer are not checked. For example, with option A
                // correct and B wrong, checking only A scores 1, while checking A and B fails at B
                // and scores 0.
                if (option.id == userAnswer.id && option.isCorrect != userAnswer.correct) return 0
            }
        }
        return 1
    }
}
