package com.elberex.info.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.info.data.requests.get.SubCategoriesResponseDto

class InfoRepositoryGetFromNetworkClosure4 internal constructor(
        private val repository: InfoRepository,
        private val updateSubCategories: List<Int>,
        private val categoryId: List<Int>
) : PaginationRequestExecutor() {
    /**
     * Fetches one page of subcategories; only the first category id is used as the catalog, null
     * when the list is empty.
     */
    override suspend fun executeRequest(page: Int): List<SubCategoriesResponseDto.Category>? {
        return repository.api
                .getSubcategories(ids = updateSubCategories, catalogId = categoryId.firstOrNull(), page = page, limit = 20)
                .success?.apply {
                    // Records pagination from the response meta before handing back this page.
                    setPagination(meta.pagination)
                }?.catalogs
    }

}
