package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.Mapper

/**
 * Carries the server's change times into the model that is compared with the database.
 */
class LearningProgramsUpdatedAtMapper : Mapper<LearningProgramsNetworkUpdatedAt, LearningProgramsDatabaseUpdatedAt> {

    override fun map(from: LearningProgramsNetworkUpdatedAt) = LearningProgramsDatabaseUpdatedAt(
        networkLearningPrograms = from.programs,
        networkLearningProgramStatistics = from.programsStatistics,
        networkMaterials = from.materials,
        networkMaterialStatistics = from.materialsStatistics,
        networkLongreadPagesStatistics = from.longreadPagesStatistics,
        networkLongreadPages = from.longreadPagesFiles
    )
}
