package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsDataRepositoryGetFromNetworkClosure11 internal constructor(
    private val repository: LearningProgramsDataRepository,
    private val filteredScormStatistic: List<Int>
) : PaginationRequestExecutor() {

    /**
     * Fetches one page of scorm statistics for filteredScormStatistic; pagination is updated only
     * when the call succeeds, otherwise null is returned.
     */
    override suspend fun executeRequest(page: Int) =
        repository.api.getScormStatisticByMaterialIds(filteredScormStatistic, page).success?.also { success ->
            pagination = success.meta.pagination
        }?.items
}
