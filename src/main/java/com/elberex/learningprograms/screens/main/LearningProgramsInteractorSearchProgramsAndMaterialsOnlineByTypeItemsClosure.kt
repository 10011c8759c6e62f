/*
 * Pages through online search for a single module and a single material type, passing the query
 * and the requested page to getMaterialsByQuery. A response with no success body yields null
 * instead of a list.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.core.services.search.data.SearchItemDto

class LearningProgramsInteractorSearchProgramsAndMaterialsOnlineByTypeItemsClosure internal constructor(
    private val interactor: LearningProgramsInteractor,
    private val moduleId: Int,
    private val type: String,
    private val query: String,
) : PaginationRequestExecutor<SearchItemDto>() {
    override suspend fun executeRequest(page: Int): List<SearchItemDto>? {
        return interactor.searchApiServices.getMaterialsByQuery(
            modulesIds = listOf(moduleId.toString()),
            types = listOf(type),
            searchQuery = query,
            page = page
        ).success?.items
    }
}
