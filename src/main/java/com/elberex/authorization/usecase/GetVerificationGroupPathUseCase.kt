/*
 * Loads the route of a verification group by id and maps each route element, in order, to a
 * VerificationGroupModel with no path and the Parent type.
 */
package com.elberex.authorization.usecase

import com.elberex.authorization.data.models.VerificationGroupModel
import com.elberex.authorization.data.requests.GroupRoute
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.toBoolean

class GetVerificationGroupPathUseCase(
    val api: AuthRetrofitInteractorService
) : UseCase<GetVerificationGroupPathUseCase.Arguments, GetVerificationGroupPathUseCase.Result>() {

    override suspend fun execute(args: Arguments): Result {
        // The response's success value is cast directly to GroupRoute, and the route order is kept
        // in the result.
        val route = api.getRoute(args!!.id).success as GroupRoute
        val items = route.route.map {
            VerificationGroupModel(
                id = it.id,
                name = it.name,
                path = null,
                canSelect = it.isAvailableOnRegistration.toBoolean(),
                type = VerificationGroupModel.Type.Parent
            )
        }

        return Result(
            items = items
        )
    }

    class Arguments(
        val id: Int
    )

    class Result(
        val items: List<VerificationGroupModel>
    )
}
