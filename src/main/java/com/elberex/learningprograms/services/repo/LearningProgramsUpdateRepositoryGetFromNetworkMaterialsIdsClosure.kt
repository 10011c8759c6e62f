/*
 * Requests the learning programs matching a single ID within the repository's module, storing the
 * response pagination and returning its learningPrograms list.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.LearningProgramDto

class LearningProgramsUpdateRepositoryGetFromNetworkMaterialsIdsClosure(
    private val repository: LearningProgramsUpdateRepository,
    private val id: LearningProgramsDataRepository.ID
) : PaginationRequestExecutor<LearningProgramDto>() {
    override suspend fun executeRequest(page: Int): List<LearningProgramDto>? {
        // The ID wrapper's id is sent as a one-element ids list.
        return repository.api.getLearningPrograms(
            moduleId = repository.moduleId,
            ids = listOf(id.id),
            page = 0
        ).success?.let {
            setPagination(it.meta.pagination)
            it.learningPrograms
        }
    }
}
