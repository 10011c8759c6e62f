/*
 * Loads one page of program statistics for the repository's moduleId, passing
 * updatedAt.updateLearningProgramStatistics to the api, then records pagination and returns the
 * response's learningPrograms list.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.ProgramStatisticDto

class LearningProgramsDataRepositoryGetFromNetworkClosure4 internal constructor(
    private val repository: LearningProgramsDataRepository,
    private val updatedAt: LearningProgramsDatabaseUpdatedAt
) : PaginationRequestExecutor<ProgramStatisticDto>() {

    /**
     * The returned list is read from the field named learningPrograms and holds
     * ProgramStatisticDto items; a missing success body returns null without calling
     * setPagination.
     */
    override suspend fun executeRequest(page: Int) =
        repository.api.getProgramStatistic(
            repository.moduleId,
            updatedAt.updateLearningProgramStatistics,
            page
        ).success?.also { success ->
            setPagination(success.meta.pagination)
        }?.learningPrograms
}
