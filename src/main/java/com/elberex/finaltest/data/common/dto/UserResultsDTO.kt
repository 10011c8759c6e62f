/*
 * Carries one question's result to and from the server through Gson, with user_comment and
 * user_answers mapped by SerializedName and each option's choice sent as 1 or 0. Its constructors
 * mirror those of UserResults. getAnswer picks the text answer that UserResults copies into its
 * comment.
 */
package com.elberex.finaltest.data.common.dto

import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.QuestionCommon
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.LinkedList

class UserResultsDTO : Serializable {
    var id = 0

    val scores = 0

    val status: String? = null

    /**
     * Set only by the first constructor, where it equals the comment; the other constructors leave
     * it null.
     */
    private val answer: String?

    @SerializedName("user_comment")
    var userComment: String? = ""

    @SerializedName("user_answers")
    var userAnswers: LinkedList<UserAnswersDTO?> = LinkedList<UserAnswersDTO?>()

    val comment: String? = null

    constructor(id: Int, comment: String?, questionOptions: LinkedList<UserAnswersDTO?>) {
        this.id = id
        this.userComment = comment
        answer = comment
        userAnswers = questionOptions
    }

    constructor(id: Int, comment: String, questionOptions: List<McqOptionItem>) {
        this.id = id
        this.userComment = comment
        answer = null
        userAnswers = LinkedList()
        for (option in questionOptions) {
            val userAnswers = UserAnswersDTO()
            userAnswers.id = option.id
            userAnswers.setCorrect(if (option.userAnswer) 1 else 0)
            this.userAnswers.add(userAnswers)
        }
    }

    /**
     * userComment keeps its initial empty string here.
     */
    constructor(id: Int, questionOptions: List<McqOptionItem>) {
        this.id = id
        answer = null
        userAnswers = LinkedList()
        for (option in questionOptions) {
            val userAnswers = UserAnswersDTO()
            userAnswers.id = option.id
            userAnswers.setCorrect(if (option.userAnswer) 1 else 0)
            this.userAnswers.add(userAnswers)
        }
    }

    /**
     * Describes an unanswered question: one entry per option, each set to 0.
     */
    constructor(question: QuestionCommon) {
        id = question.id
        answer = null
        userAnswers = LinkedList()
        for (option in question.options) {
            val userAnswers = UserAnswersDTO()
            userAnswers.id = option.id
            userAnswers.setCorrect(0)
            this.userAnswers.add(userAnswers)
        }
    }

    /**
     * Prefers a non-empty answer, then userComment, then an empty string. For example, answer null
     * with userComment "ok" returns "ok".
     */
    fun getAnswer(): String {
        return if (answer != null && !answer.isEmpty()) answer else userComment ?: ""
    }

    companion object {
        const val STATUS_SUCCESS = "success"
        const val STATUS_FAILED = "fail"
    }
}
