package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsDataRepositoryGetFromNetworkClosure7 internal constructor(
    private val repository: LearningProgramsDataRepository,
    private val filteredMaterialsIds: List<Int>
) : PaginationRequestExecutor() {

    /**
     * Fetches one page of test questions for filteredMaterialsIds; pagination is replaced only on
     * success, and a failed call returns null.
     */
    override suspend fun executeRequest(page: Int) =
        repository.api.getMaterialTestQuestions(filteredMaterialsIds, page).success?.also { success ->
            pagination = success.meta.pagination
        }?.questions
}
