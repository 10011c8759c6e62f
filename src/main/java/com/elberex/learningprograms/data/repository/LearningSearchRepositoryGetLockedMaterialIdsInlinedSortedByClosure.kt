/*
 * Orders program sections ascending by their order field, so sections with orders 3, 1 and 2 come
 * out as 1, 2, 3.
 */
package com.elberex.learningprograms.data.repository

import com.elberex.learningprograms.data.db.tables.LearningProgramSection

import kotlin.comparisons.compareValues

class LearningSearchRepositoryGetLockedMaterialIdsInlinedSortedByClosure : Comparator<LearningProgramSection> {
    override fun compare(first: LearningProgramSection, second: LearningProgramSection): Int =
        compareValues(first.order, second.order)
}
