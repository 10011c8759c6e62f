package com.elberex.learningprograms.data.api.response

/**
 * Summary of the reviews: their count, average mark, how many there are of each mark, and
 * whether the current user left one (1).
 */
class FeedbackMeta(
    val count: Int,
    val average: Float,
    val userHasFeedback: Int,
    val allocation: List<Allocation>
) {
    class Allocation(val mark: Int, val count: Int)
}
