/*
 * Holds a graded question result with its status and optional score, plus flags for whether a
 * comment and a recommendation exist. Only CORRECT counts as correct. Every status except
 * NOT_ANSWERED counts as answered.
 */
package com.elberex.certification.data.answers

class Result(val status: Status, val score: Int?, private val hasComment: Boolean, private val hasRecommendation: Boolean) : Answer {

    constructor(status: Status, hasComment: Boolean)
            : this(status, null, hasComment, false)

    /**
     * Both secondary constructors leave score null.
     */
    constructor(status: Status, hasComment: Boolean = false, hasRecommendation: Boolean = false)
            : this(status, null, hasComment, hasRecommendation)
    override fun isCorrect(): Boolean = status == Status.CORRECT
    override fun isAnswered(): Boolean = status != Status.NOT_ANSWERED

    fun hasComment(): Boolean = hasComment

    fun hasRecommendation(): Boolean = hasRecommendation

    enum class Status {
        CORRECT,
        WRONG,
        NOT_ANSWERED,
        ANSWERED,
    }
}
