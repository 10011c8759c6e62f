package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsDataRepositoryGetFromNetworkClosure4 internal constructor(
    private val repository: LearningProgramsDataRepository,
    private val updatedAt: LearningProgramsDatabaseUpdatedAt
) : PaginationRequestExecutor() {

    /**
     * Requests one page of program statistics since updatedAt.updateLearningProgramStatistics; on
     * success pagination is refreshed before returning learningPrograms, on failure null is
     * returned.
     */
    override suspend fun executeRequest(page: Int) =
        repository.api.getProgramStatistic(
            repository.moduleId,
            updatedAt.updateLearningProgramStatistics,
            page
        ).success?.also { success ->
            pagination = success.meta.pagination
        }?.learningPrograms
}
