/*
 * Fetches one page of materials for a fixed list of material ids, records the response's
 * pagination metadata and returns the page's materials.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.MaterialDto

class LearningProgramsDataRepositoryGetFromNetworkClosure5 internal constructor(
    private val repository: LearningProgramsDataRepository,
    private val filteredMaterialsIds: List<Int>
) : PaginationRequestExecutor<MaterialDto>() {

    /**
     * A null success body short-circuits the chain, so the call returns null and setPagination is
     * skipped.
     */
    override suspend fun executeRequest(page: Int) =
        repository.api.getMaterials(filteredMaterialsIds, page).success?.also { success ->
            setPagination(success.meta.pagination)
        }?.materials
}
