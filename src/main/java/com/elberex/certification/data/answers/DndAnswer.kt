package com.elberex.certification.data.answers

/**
 * A drag-and-drop row: the [question] text and the [answer] that belongs in its gap; the user
 * drags an answer into the row ([userAnswer]).
 */
class DndAnswer(
    val id: Int,
    val question: String?,
    val answer: String?,
) : InputAnswer {
    var userAnswer: String? = null

    override fun isCorrect(): Boolean = userAnswer == answer

    override fun isAnswered(): Boolean = userAnswer != null

    override fun clear() {
        userAnswer = null
    }
}
