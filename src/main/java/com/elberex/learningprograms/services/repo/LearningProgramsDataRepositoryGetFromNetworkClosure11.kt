/*
 * Requests one page of SCORM statistics for the given material ids through the repository's api,
 * hands the response's pagination metadata to setPagination and returns the page's items.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.MaterialScormStatisticDto

class LearningProgramsDataRepositoryGetFromNetworkClosure11 internal constructor(
    private val repository: LearningProgramsDataRepository,
    private val filteredScormStatistic: List<Int>
) : PaginationRequestExecutor<MaterialScormStatisticDto>() {

    /**
     * The same ids list is sent with every page and only page varies; a missing success body
     * yields null with no pagination update.
     */
    override suspend fun executeRequest(page: Int) =
        repository.api.getScormStatisticByMaterialIds(filteredScormStatistic, page).success?.also { success ->
            setPagination(success.meta.pagination)
        }?.items
}
