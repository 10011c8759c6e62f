package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsDataRepositoryGetFromNetworkClosure8 internal constructor(
    private val repository: LearningProgramsDataRepository,
    private val filteredMaterialsStatisticIds: List<Int>
) : PaginationRequestExecutor() {

    /**
     * One page of material statistics for filteredMaterialsStatisticIds; success updates
     * pagination before returning materials, and failure returns null.
     */
    override suspend fun executeRequest(page: Int) =
        repository.api.getMaterialsStatistic(filteredMaterialsStatisticIds, page).success?.also { success ->
            pagination = success.meta.pagination
        }?.materials
}
