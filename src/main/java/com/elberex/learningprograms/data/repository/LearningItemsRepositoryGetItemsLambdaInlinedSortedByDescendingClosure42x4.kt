/*
 * Orders items by the result of review.isEnough(), descending; compareValues ranks null lowest, so
 * items without a review come last.
 */
package com.elberex.learningprograms.data.repository

import com.elberex.learningprograms.data.models.LearningItemModel

import kotlin.comparisons.compareValues

class LearningItemsRepositoryGetItemsLambdaInlinedSortedByDescendingClosure42x4 : Comparator<LearningItemModel> {
    override fun compare(first: LearningItemModel, second: LearningItemModel): Int =
        compareValues(
            second.review?.isEnough(),
            first.review?.isEnough()
        )
}
