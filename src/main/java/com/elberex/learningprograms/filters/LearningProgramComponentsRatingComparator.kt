/*
 * Orders components for a best-rated-first sort. Rated components come before unrated ones. Among
 * rated ones, those with at least five feedbacks come first, then the higher average mark, then
 * the higher order value. Two unrated components compare by descending order value only.
 */
package com.elberex.learningprograms.filters

import com.elberex.core.data.ComponentData
import com.elberex.core.data.OrderComponent
import com.elberex.learningprograms.services.repo.FeedbackComponent

class LearningProgramComponentsRatingComparator : Comparator<ComponentData?> {
    override fun compare(component1: ComponentData?, component2: ComponentData?): Int {
        // A null on either side counts as equal to the other component, whatever that one holds.
        if (component1 == null || component2 == null) {
            return 0
        }

        val rating1 = component1.data[FeedbackComponent::class.java] as? FeedbackComponent
        val rating2 = component2.data[FeedbackComponent::class.java] as? FeedbackComponent

        val isRated1 = rating1 != null
        val isRated2 = rating2 != null

        if (!isRated1 || !isRated2) {
            return when {
                isRated1 && !isRated2 -> -1
                !isRated1 && isRated2 -> 1
                else -> {
                    // neither is rated
                    val order1 = (component1.data[OrderComponent::class.java] as? OrderComponent)?.order ?: 0
                    val order2 = (component2.data[OrderComponent::class.java] as? OrderComponent)?.order ?: 0
                    // A missing order counts as 0, and negating the comparison puts the larger
                    // value first, so order 3 sorts before a component that has no order.
                    order1.compareTo(order2) * -1
                }
            }
        }

        // Five feedbacks split rated components into two tiers, so an average of 4.0 from 10
        // feedbacks sorts before 4.8 from 3 feedbacks, because only the first reaches the
        // threshold.
        val isCountEnough1 = rating1!!.feedbackCount >= 5
        val isCountEnough2 = rating2!!.feedbackCount >= 5

        return when {
            isCountEnough1 && isCountEnough2 ||
                    !isCountEnough1 && !isCountEnough2 -> {
                val markComparison = rating1.feedbackAverageMark.compareTo(rating2.feedbackAverageMark)
                if (markComparison == 0) {
                    // equal marks fall back to descending order
                    val order1 = (component1.data[OrderComponent::class.java] as? OrderComponent)?.order ?: -1
                    val order2 = (component2.data[OrderComponent::class.java] as? OrderComponent)?.order ?: -1
                    order1.compareTo(order2) * -1
                } else {
                    markComparison * -1
                }
            }
            isCountEnough1 && !isCountEnough2 -> -1
            !isCountEnough1 && isCountEnough2 -> 1
            else -> 0
        }
    }
}
