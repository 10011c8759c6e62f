/*
 * Orders items by their order field, highest first: swapping the arguments to compareValues
 * reverses the natural ascending result.
 */
package com.elberex.learningprograms.data.repository

import com.elberex.learningprograms.data.models.LearningItemModel

import kotlin.comparisons.compareValues

class LearningItemsRepositoryGetItemsLambdaInlinedSortedByDescendingClosure42x1 : Comparator<LearningItemModel> {
    override fun compare(first: LearningItemModel, second: LearningItemModel): Int =
        compareValues(second.order, first.order)
}
