/*
 * Orders search items by id, highest first, by comparing the second item's id with the first's.
 */
package com.elberex.learningprograms.data.repository

import com.elberex.core.services.search.data.SearchItemDto

import kotlin.comparisons.compareValues

class LearningSearchRepositoryGetGroupedItemsLambdaInlinedSortedByDescendingClosure3x1 : Comparator<SearchItemDto> {
    override fun compare(first: SearchItemDto, second: SearchItemDto): Int =
        compareValues(second.id, first.id)
}
