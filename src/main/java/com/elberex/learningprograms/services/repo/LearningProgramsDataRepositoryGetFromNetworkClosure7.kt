/*
 * Fetches one page of test questions for the given material ids, passing the response's pagination
 * metadata to setPagination before returning the questions.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestQuestionDto

class LearningProgramsDataRepositoryGetFromNetworkClosure7 internal constructor(
    private val repository: LearningProgramsDataRepository,
    private val filteredMaterialsIds: List<Int>
) : PaginationRequestExecutor<ProgramMaterialTestQuestionDto>() {

    /**
     * The ids list stays the same across pages and only page changes; without a success body the
     * result is null and pagination is not updated.
     */
    override suspend fun executeRequest(page: Int) =
        repository.api.getMaterialTestQuestions(filteredMaterialsIds, page).success?.also { success ->
            setPagination(success.meta.pagination)
        }?.questions
}
