/*
 * One item in an ordering question. currentOrder starts at -1, so it stays incorrect until an
 * order is set. Only isSelected decides whether it counts as answered.
 */
package com.elberex.certification.data.answers

import com.elberex.commonresources.data.api.Image

class SequenceAnswer(
    val id: Int,
    val answer: String?,
    val image: Image?,
    val correctOrder: Int
) : Answer {
    var currentOrder: Int = -1
    var isSelected: Boolean = false

    override fun isCorrect(): Boolean = correctOrder == currentOrder
    override fun isAnswered(): Boolean = isSelected
}
