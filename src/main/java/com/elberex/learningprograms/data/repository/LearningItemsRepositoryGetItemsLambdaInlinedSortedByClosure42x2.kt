/*
 * Orders items by deadline time, earliest first; an item without a deadline takes Int.MAX_VALUE,
 * so it sorts after any item with a smaller time.
 */
package com.elberex.learningprograms.data.repository

import com.elberex.learningprograms.data.models.LearningItemModel

import kotlin.comparisons.compareValues

class LearningItemsRepositoryGetItemsLambdaInlinedSortedByClosure42x2 : Comparator<LearningItemModel> {
    override fun compare(first: LearningItemModel, second: LearningItemModel): Int =
        compareValues(
            first.deadline?.time ?: Int.MAX_VALUE,
            second.deadline?.time ?: Int.MAX_VALUE
        )
}
