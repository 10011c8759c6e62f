/*
 * Sorts learning program sections ascending by their order field with compareValues, which puts a
 * null order before any value.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import kotlin.comparisons.compareValues

class LearningProgramsInteractorGetLockedMaterialIdsInlinedSortedByClosure : Comparator<LearningProgramSection> {
    override fun compare(o1: LearningProgramSection, o2: LearningProgramSection): Int {
        return compareValues(o1.order, o2.order)
    }
}
