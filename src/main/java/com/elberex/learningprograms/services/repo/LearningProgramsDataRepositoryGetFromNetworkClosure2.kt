/*
 * Loads one page of learning programs for the repository's moduleId, filtered by
 * updateLearningPrograms from the supplied updatedAt, and records pagination before returning the
 * programs.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.LearningProgramDto

class LearningProgramsDataRepositoryGetFromNetworkClosure2 internal constructor(
    private val repository: LearningProgramsDataRepository,
    private val updatedAt: LearningProgramsDatabaseUpdatedAt
) : PaginationRequestExecutor<LearningProgramDto>() {

    /**
     * updatedAt.updateLearningPrograms is read again on each call, so every page uses its current
     * value; a null success gives a null result and skips setPagination.
     */
    override suspend fun executeRequest(page: Int) =
        repository.api.getLearningPrograms(
            repository.moduleId,
            updatedAt.updateLearningPrograms,
            page
        ).success?.also { success ->
            setPagination(success.meta.pagination)
        }?.learningPrograms
}
