/*
 * Fetches one page of longread page update timestamps for the materials whose timestamps sit in a
 * shared AtomicReference, which must hold a list whenever a page is requested.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.LongreadPageUpdateDto
import java.util.concurrent.atomic.AtomicReference

class LearningProgramsUpdateRepositoryGetFromNetworkClosure6(
    private val repository: LearningProgramsUpdateRepository,
    private val materialNetworkUpdatedAt: AtomicReference<List<UpdatedAtDto>?>
) : PaginationRequestExecutor<LongreadPageUpdateDto>() {
    override suspend fun executeRequest(page: Int): List<LongreadPageUpdateDto>? {
        // The reference is read afresh on each page call, so its current list supplies the ids; if
        // it still holds null, the !! throws NullPointerException.
        return repository.api.getLongreadPagesUpdatedAt(materialNetworkUpdatedAt.get()!!.map {
            it.id
        }, page).success?.let {
            setPagination(it.meta.pagination)
            it.pages
        }
    }
}
