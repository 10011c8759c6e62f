/*
 * Sorts test questions in ascending order of their order field; compareValues gives 0 when two
 * orders are equal.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion

class ProgramMaterialTestInteractorGetQuestionsInlinedSortedByClosure2 : Comparator<ProgramMaterialTestQuestion> {
    override fun compare(
        o1: ProgramMaterialTestQuestion,
        o2: ProgramMaterialTestQuestion
    ): Int {
        return compareValues(o1.order, o2.order)
    }
}
