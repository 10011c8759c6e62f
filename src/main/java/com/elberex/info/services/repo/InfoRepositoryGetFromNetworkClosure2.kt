/*
 * Fetches one page of materials for the given ids and categories, storing the response's
 * pagination before returning that page.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.info.data.requests.get.dto.MaterialDto

class InfoRepositoryGetFromNetworkClosure2 internal constructor(
        private val repository: InfoRepository,
        private val updateMaterials: List<Int>,
        private val categoryId: List<Int>
) : PaginationRequestExecutor<MaterialDto>() {
    override suspend fun executeRequest(page: Int): List<MaterialDto>? {
        return repository.api
                .getMaterials(ids = updateMaterials, categoryIds = categoryId.takeIf { it.isNullOrEmpty().not() }?.toList(), page = page, perPage = 20)
                .success?.apply {
                    setPagination(meta.pagination)
                }?.materials
    }
}
