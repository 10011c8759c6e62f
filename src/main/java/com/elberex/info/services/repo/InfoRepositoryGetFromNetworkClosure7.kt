/*
 * Fetches one page of categories with parent id 0 for the given ids, storing the pagination first.
 * A response with no success part yields null.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.info.data.requests.get.dto.CategoryDto

class InfoRepositoryGetFromNetworkClosure7 internal constructor(
        private val repository: InfoRepository,
        private val updateCategories: List<Int>,
) : PaginationRequestExecutor<CategoryDto>() {
    override suspend fun executeRequest(page: Int): List<CategoryDto>? {
        return repository.api
                .getCatalogs(ids = updateCategories, parentId = 0, page = page, perPage = 20)
                .success?.apply {
                    setPagination(meta.pagination)
                }?.catalogs
    }

}
