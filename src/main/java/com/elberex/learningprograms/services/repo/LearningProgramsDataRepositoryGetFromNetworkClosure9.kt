/*
 * Fetches longread page statistics for a fixed list of ids one page at a time, supplying the page
 * request that PaginationRequestExecutor drives.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.LongreadPageStatisticDto

/**
 * Loads longread page statistics for the given ids page by page.
 */
class LearningProgramsDataRepositoryGetFromNetworkClosure9 internal constructor(
        private val repository: LearningProgramsDataRepository,
        private val filteredLongreadPageStatisticIds: List<Int>
) : PaginationRequestExecutor<LongreadPageStatisticDto>() {

    override suspend fun executeRequest(page: Int): List<LongreadPageStatisticDto>? {
        val result = repository.api.getLongreadPageStatistic(filteredLongreadPageStatisticIds, page)
        val success = result.success
        // Without a success payload this returns null and records no pagination; otherwise the
        // response's pagination metadata is stored before the page's statistics are returned.
        if (success != null) {
            setPagination(success.meta.pagination)
            return success.pagesStat
        } else return null
    }
}
