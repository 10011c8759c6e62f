/*
 * Fetches one page of longread page files for a fixed list of longread ids, and passes the
 * response's pagination metadata to setPagination before returning that page's items.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.LongreadPageFileDto

class LearningProgramsDataRepositoryGetFromNetworkClosure10 internal constructor(
    private val repository: LearningProgramsDataRepository,
    private val longreadsIds: List<Int>
) : PaginationRequestExecutor<LongreadPageFileDto>() {

    /**
     * Returns null when the response has no success body, and setPagination is then not called for
     * that page.
     */
    override suspend fun executeRequest(page: Int) =
        repository.api.getLongreadPagesFiles(longreadsIds, page).success?.also { success ->
            setPagination(success.meta.pagination)
        }?.pages
}
