/*
 * Fetches one page of longread page statistic timestamps for the given statistic ids, stores the
 * response pagination and returns its pagesStat list.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.LongreadPageStatisticUpdatedAtDto

class LearningProgramsUpdateRepositoryGetFromNetworkClosure5(
    private val repository: LearningProgramsUpdateRepository,
    private val materialStatIds: List<Int>
) : PaginationRequestExecutor<LongreadPageStatisticUpdatedAtDto>() {
    override suspend fun executeRequest(page: Int): List<LongreadPageStatisticUpdatedAtDto>? {

        // Ids come first and the page second here, the reverse of getMaterialsUpdate's order; null
        // results when success is absent.
        return repository.api.getLongreadPageStatisticUpdate(materialStatIds, page)
            .success?.let {
                setPagination(it.meta.pagination)
                it.pagesStat
            }
    }
}
