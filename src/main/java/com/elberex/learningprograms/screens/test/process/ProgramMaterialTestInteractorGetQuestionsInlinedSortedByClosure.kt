/*
 * Sorts question sections in ascending order of their order field, using compareValues so that
 * equal values compare as 0.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection

class ProgramMaterialTestInteractorGetQuestionsInlinedSortedByClosure : Comparator<ProgramMaterialQuestionSection> {
    override fun compare(
        o1: ProgramMaterialQuestionSection,
        o2: ProgramMaterialQuestionSection
    ): Int {
        return compareValues(o1.order, o2.order)
    }
}
