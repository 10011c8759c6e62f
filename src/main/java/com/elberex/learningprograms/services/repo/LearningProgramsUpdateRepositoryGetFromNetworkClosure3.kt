/*
 * Fetches one page of material statistic update timestamps from the repository's api, filtered by
 * page number alone.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsUpdateRepositoryGetFromNetworkClosure3(
    private val repository: LearningProgramsUpdateRepository
) : PaginationRequestExecutor<UpdatedAtDto>() {

    override suspend fun executeRequest(page: Int): List<UpdatedAtDto>? {
        // Pagination is stored before the list is returned; a missing success yields null.
        return repository.api.getMaterialsStatisticUpdate(page).success?.let {
            setPagination(it.meta.pagination)
            it.updatedAtDto
        }
    }
}
