package com.elberex.learningprograms.screens.details

import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.screens.ScreenArguments

/**
 * Screen arguments for a learning program's details; id names the program, and highlightMaterialId
 * and materialId stay mutable after construction.
 */
class LearningProgramDetailsArgument(
        val id: Int,
        var highlightMaterialId: Int? = null,
        val parentId: Int? = null,
        var materialId: Int? = null,
        val analyticData: LearningProgramsAnalyitcService.AnalyticData? = null,
) : ScreenArguments {

    /**
     * Equality looks only at id, so two arguments for one program match whatever their other
     * fields hold.
     */
    override fun equals(other: Any?): Boolean {
        return other is LearningProgramDetailsArgument && other.id == id
    }

    override fun hashCode(): Int {
        // The other fields are not part of equality, so they stay out of the hash.
        return id
    }
}
