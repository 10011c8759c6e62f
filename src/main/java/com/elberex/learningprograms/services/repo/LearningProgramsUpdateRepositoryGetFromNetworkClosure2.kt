/*
 * Fetches one page of update timestamps for the listed material ids and records the response's
 * pagination before returning that page's items.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsUpdateRepositoryGetFromNetworkClosure2(
    private val repository: LearningProgramsUpdateRepository,
    private val materialsIds: List<Int>
) : PaginationRequestExecutor<UpdatedAtDto>() {
    override suspend fun executeRequest(page: Int): List<UpdatedAtDto>? {
        // Without a success body, let is skipped and null comes back with no pagination recorded.
        return repository.api.getMaterialsUpdate(page, materialsIds).success?.let {
            setPagination(it.meta.pagination)
            it.updatedAtDto
        }
    }
}
