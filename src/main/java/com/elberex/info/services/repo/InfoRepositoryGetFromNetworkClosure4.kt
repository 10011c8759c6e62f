/*
 * Fetches one page of subcategories for the given ids under one parent, storing the response's
 * pagination before returning that page.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.info.data.requests.get.dto.SubCategoryDto

class InfoRepositoryGetFromNetworkClosure4 internal constructor(
        private val repository: InfoRepository,
        private val updateSubCategories: List<Int>,
        private val categoryId: List<Int>
) : PaginationRequestExecutor<SubCategoryDto>() {
    override suspend fun executeRequest(page: Int): List<SubCategoryDto>? {
        return repository.api
                .getSubcategories(ids = updateSubCategories, parentId = categoryId.firstOrNull(), page = page, perPage = 20)
                .success?.apply {
                    setPagination(meta.pagination)
                }?.catalogs
    }

}
