/*
 * Matching question whose options are paired with accordance values. Construction keeps existing
 * user choices and deals out the unused accordance ids, in list order, to options without one.
 * isAnswered is true once any item is either not an Answer or reports itself answered. setAnswered
 * only changes selection on AccordanceAnswer items.
 */
package com.elberex.certification.data

import com.elberex.certification.data.answers.AccordanceAnswer
import com.elberex.certification.data.answers.AccordanceValue
import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Item
import com.elberex.common_api.data.model.ImageModel

class AccordanceQuestion(
    id: Int,
    title: String?,
    val image: ImageModel?,
    description: String?,
    options: List<Item>,
    val accordance: List<AccordanceValue>,
    recommendation: String,
    score: Int?,
) : Question<Item>(
    id = id,
    title = title,
    description = description,
    items = options,
    recommendation = recommendation,
    score = score,
), AnsweredQuestion {

    init {
        // Give each answer without a user choice one of the accordance ids not yet taken
        val remainingAnswers = accordance
            .map { it.id }
            .minus(options.mapNotNull { (it as? AccordanceAnswer)?.userAnswerId })
            .toMutableList()

        options.forEach {
            if (it is AccordanceAnswer && it.userAnswerId == null) {
                // removeFirst throws NoSuchElementException when more options lack a choice than
                // unused ids remain, e.g. three unanswered options but two free ids.
                it.userAnswerId = remainingAnswers.removeFirst()
            }
        }
    }

    override fun isAnswered(): Boolean {
        return items.any { (it as? Answer)?.isAnswered() != false }
    }

    override fun setAnswered(answered: Boolean) {
        items.forEach {
            (it as? AccordanceAnswer)?.isSelected = answered
        }
    }
}
