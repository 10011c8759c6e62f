/*
 * Fetches one page of material statistics for a fixed list of ids, passing the response's
 * pagination metadata to setPagination before returning the page's materials.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto

class LearningProgramsDataRepositoryGetFromNetworkClosure8 internal constructor(
    private val repository: LearningProgramsDataRepository,
    private val filteredMaterialsStatisticIds: List<Int>
) : PaginationRequestExecutor<ProgramMaterialStatisticDto>() {

    /**
     * The ids list stays the same across pages and only page changes; without a success body the
     * result is null and pagination is not updated.
     */
    override suspend fun executeRequest(page: Int) =
        repository.api.getMaterialsStatistic(filteredMaterialsStatisticIds, page).success?.also { success ->
            setPagination(success.meta.pagination)
        }?.materials
}
