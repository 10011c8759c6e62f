/*
 * Fetches the license text from the auth service and wraps it in a Result.
 */
package com.elberex.authorization.usecase

import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.common_utils.usecase.UseCase

class GetLicenseDataUseCase(
    private val api: AuthRetrofitInteractorService
) : UseCase<GetLicenseDataUseCase.Argument, GetLicenseDataUseCase.Result>() {
    /**
     * A null license becomes an empty string, so Result.license is never null.
     */
    override suspend fun execute(args: Argument): Result =
        Result(
            api.getLicense()
                .license ?: ""
        )

    class Argument

    class Result(
        val license: String
    )
}
