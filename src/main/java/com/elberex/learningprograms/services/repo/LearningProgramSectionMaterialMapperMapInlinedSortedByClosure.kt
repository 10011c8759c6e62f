/*
 * Orders sections ascending by their order value using compareValues, which ranks null below any
 * non-null value, so it can be passed to sorting calls.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import kotlin.comparisons.compareValues

/**
 * Comparator sorting sections in order from [LearningProgramSection.order].
 */
class LearningProgramSectionMaterialMapperMapInlinedSortedByClosure : Comparator<LearningProgramSection> {

    override fun compare(o1: LearningProgramSection, o2: LearningProgramSection): Int {
        return compareValues(o1.order, o2.order)
    }
}
