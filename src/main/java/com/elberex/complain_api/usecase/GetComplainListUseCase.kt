/*
 * Use case whose Arguments name an entity type and id and whose result is a ComplainItem list.
 */
package com.elberex.complain_api.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.complain_api.data.ComplainItem

abstract class GetComplainListUseCase : UseCase<GetComplainListUseCase.Arguments, List<ComplainItem>>() {

    class Arguments(
        val entityType: String,
        val entityId: Int
    )
}
