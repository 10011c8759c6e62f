/*
 * Sequence question that marks or unmarks all of its SequenceAnswer items in one call, leaving
 * other item types untouched.
 */
package com.elberex.certification.data

import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.SequenceAnswer

class SequenceQuestion(
    id: Int,
    title: String?,
    description: String?,
    answers: List<Item>,
    recommendation: String? = null,
    score: Int? = null
) : Question<Item>(id, title, description, answers, recommendation, score), AnsweredQuestion {

    override fun setAnswered(answered: Boolean) {
        items.forEach {
            if (it is SequenceAnswer) {
                it.isSelected = answered
            }
        }
    }

}
