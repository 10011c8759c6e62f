/*
 * Orders interactions by ascending timestamp using compareValues. Equal timestamps give 0, and if
 * timestamp is nullable, nulls rank below any value and sort first.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoInteraction

/** Сравнение [ProgramMaterialVideoInteraction] по хронологическому принципу(на основе полей timestamp).*/
class LearningProgramsCompoundProviderRecalculateAndSaveUserProgressLambdaInlinedSortedByClosure57x1 : Comparator<ProgramMaterialVideoInteraction> {

    override fun compare(first: ProgramMaterialVideoInteraction, second: ProgramMaterialVideoInteraction): Int {
        return compareValues(first.timestamp, second.timestamp)
    }
}
