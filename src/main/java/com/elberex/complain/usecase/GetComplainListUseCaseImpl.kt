/*
 * Fetches the complaints for one entity by passing the argument's entity type and id straight to
 * the repository, with no filtering or mapping.
 */
package com.elberex.complain.usecase

import com.elberex.complain_api.data.ComplainItem
import com.elberex.complain_api.data.ComplainRepository
import com.elberex.complain_api.usecase.GetComplainListUseCase

class GetComplainListUseCaseImpl(private val repository: ComplainRepository) : GetComplainListUseCase() {
    override suspend fun execute(args: GetComplainListUseCase.Arguments): List<ComplainItem> {
        return repository.getComplainList(args.entityType, args.entityId)
    }
}
