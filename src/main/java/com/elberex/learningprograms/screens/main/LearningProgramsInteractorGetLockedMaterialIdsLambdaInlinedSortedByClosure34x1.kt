package com.elberex.learningprograms.screens.main

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import kotlin.comparisons.compareValues

// Orders materials by the position of their matching entry in the section; unmatched ones get a null order.
class LearningProgramsInteractorGetLockedMaterialIdsLambdaInlinedSortedByClosure34x1(private val section: LearningProgramSection) :
    Comparator<LearningProgramMaterial> {
    /**
     * Each comparison scans the section's materialLight list twice, so sorting n materials costs
     * about n log n times that list's length.
     */
    override fun compare(o1: LearningProgramMaterial, o2: LearningProgramMaterial): Int {
        return compareValues(
            section.materialLight.find { o1.id == it.id }?.order,
            section.materialLight.find { o2.id == it.id }?.order
        )
    }
}
