/*
 * Fetches one page of test sections for the given material ids, passing the response's pagination
 * metadata to setPagination before returning the sections.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.ProgramMaterialQuestionSectionDto

class LearningProgramsDataRepositoryGetFromNetworkClosure6 internal constructor(
    private val repository: LearningProgramsDataRepository,
    private val filteredMaterialsIds: List<Int>
) : PaginationRequestExecutor<ProgramMaterialQuestionSectionDto>() {

    /**
     * The ids list stays the same across pages and only page changes; without a success body the
     * result is null and pagination is not updated.
     */
    override suspend fun executeRequest(page: Int) =
        repository.api.getMaterialTestSections(filteredMaterialsIds, page).success?.also { success ->
            setPagination(success.meta.pagination)
        }?.sections
}
