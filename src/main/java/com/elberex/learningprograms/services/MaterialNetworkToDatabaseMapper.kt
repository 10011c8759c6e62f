/*
 * Turns the server's reply about sent material statistics into the database model, wrapping each
 * returned statistic entry and passing failed ids and longread page statistics through.
 */
package com.elberex.learningprograms.services

import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramTestAttempt

internal class MaterialNetworkToDatabaseMapper : Mapper<MaterialNetworkModel, MaterialDatabaseModel> {

    override fun map(from: MaterialNetworkModel): MaterialDatabaseModel {
        // The reply carries no interaction statistics or test attempts, so both lists are left
        // empty.
        return MaterialDatabaseModel(
            from.materialsStatistic.map { LearningProgramMaterialStatistic(it) },
            from.failedMaterialIds,
            listOf<InteractionOfflineStatistic>(),
            listOf<LearningProgramTestAttempt>(),
            from.longreadPagesStatistic
        )
    }
}
