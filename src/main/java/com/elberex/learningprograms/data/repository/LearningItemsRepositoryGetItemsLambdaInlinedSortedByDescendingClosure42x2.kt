/*
 * Orders items by id from highest to lowest, because the second item's id is compared against the
 * first's.
 */
package com.elberex.learningprograms.data.repository

import com.elberex.learningprograms.data.models.LearningItemModel

import kotlin.comparisons.compareValues

class LearningItemsRepositoryGetItemsLambdaInlinedSortedByDescendingClosure42x2 : Comparator<LearningItemModel> {
    override fun compare(first: LearningItemModel, second: LearningItemModel): Int =
        compareValues(second.id, first.id)
}
