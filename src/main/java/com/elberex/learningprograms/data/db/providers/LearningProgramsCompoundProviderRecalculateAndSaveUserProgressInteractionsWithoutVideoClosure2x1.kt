/*
 * Predicate that keeps interactions whose type is not exactly the string "video". The check is
 * case-sensitive, so "Video" or any other type passes.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoInteraction

/** Отбирает интеракции, тип которых не "video". */
internal object LearningProgramsCompoundProviderRecalculateAndSaveUserProgressInteractionsWithoutVideoClosure2x1 : ((ProgramMaterialVideoInteraction) -> Boolean) {

    override fun invoke(interaction: ProgramMaterialVideoInteraction): Boolean {
        return interaction.type != "video"
    }
}
