/*
 * Orders learning items by name regardless of case, lowercasing with the root locale so the order
 * does not depend on the device's locale.
 */
package com.elberex.learningprograms.data.repository

import com.elberex.learningprograms.data.models.LearningItemModel

import java.util.Locale

import kotlin.comparisons.compareValues

class LearningItemsRepositoryGetItemsLambdaInlinedSortedByClosure42x1 : Comparator<LearningItemModel> {
    override fun compare(first: LearningItemModel, second: LearningItemModel): Int =
        compareValues(
            first.name.lowercase(Locale.ROOT),
            second.name.lowercase(Locale.ROOT)
        )
}
