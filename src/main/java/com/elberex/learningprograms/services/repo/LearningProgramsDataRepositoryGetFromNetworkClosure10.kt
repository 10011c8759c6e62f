package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsDataRepositoryGetFromNetworkClosure10 internal constructor(
    private val repository: LearningProgramsDataRepository,
    private val longreadsIds: List<Int>
) : PaginationRequestExecutor() {

    /**
     * One page of longread page files for longreadsIds; a failed call yields null and leaves the
     * stored pagination unchanged.
     */
    override suspend fun executeRequest(page: Int) =
        repository.api.getLongreadPagesFiles(longreadsIds, page).success?.also { success ->
            pagination = success.meta.pagination
        }?.pages
}
