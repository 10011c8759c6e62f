/*
 * Fetches one page of learning program update timestamps scoped to the repository's moduleId,
 * stores the response pagination and returns its updatedAtDto list, or null without success.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsUpdateRepositoryGetFromNetworkLearningProgramsNetworkUpdatedAtClosure(
    private val repository: LearningProgramsUpdateRepository
) : PaginationRequestExecutor<UpdatedAtDto>() {
    override suspend fun executeRequest(page: Int): List<UpdatedAtDto>? {
        // moduleId is read from the repository on every call, not captured at construction.
        return repository.api.getLearningProgramsUpdates(page = page, moduleId = repository.moduleId)
            .success?.let {
                setPagination(it.meta.pagination)
                it.updatedAtDto
            }
    }
}
