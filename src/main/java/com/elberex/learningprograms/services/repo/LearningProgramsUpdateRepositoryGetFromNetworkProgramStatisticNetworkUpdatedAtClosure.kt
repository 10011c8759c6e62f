/*
 * Fetches one page of program statistic update timestamps for the repository's moduleId, storing
 * the response pagination before returning its updatedAtDto list.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsUpdateRepositoryGetFromNetworkProgramStatisticNetworkUpdatedAtClosure(
    private val repository: LearningProgramsUpdateRepository
) : PaginationRequestExecutor<UpdatedAtDto>() {
    override suspend fun executeRequest(page: Int): List<UpdatedAtDto>? {
        return repository.api.getProgramStatisticUpdates(
            moduleId = repository.moduleId,
            page = page,
        ).success?.let {
            setPagination(it.meta.pagination)
            it.updatedAtDto
        }
    }
}
