/*
 * Orders items by review rating, highest first; an item without a review counts as -1, below any
 * item rated zero or more.
 */
package com.elberex.learningprograms.data.repository

import com.elberex.learningprograms.data.models.LearningItemModel

import kotlin.comparisons.compareValues

class LearningItemsRepositoryGetItemsLambdaInlinedSortedByDescendingClosure42x3 : Comparator<LearningItemModel> {
    override fun compare(first: LearningItemModel, second: LearningItemModel): Int =
        compareValues(
            second.review?.rating ?: -1f,
            first.review?.rating ?: -1f
        )
}
