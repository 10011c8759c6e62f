/*
 * Predicate that passes any non-null interactions value, so a material with an empty interactions
 * list still passes.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial

/** Filter learning program materials that have interactions. */
internal object LearningProgramsCompoundProviderRecalculateAndSaveUserProgressClosure : ((LearningProgramMaterial) -> (Boolean)) {

    override fun invoke(material: LearningProgramMaterial): Boolean {
        return material.interactions != null
    }
}
