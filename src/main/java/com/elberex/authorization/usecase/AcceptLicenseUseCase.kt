/*
 * Calls the accept-license endpoint and converts its success value to a Boolean. Only when that is
 * true is the acceptance recorded in license storage; the flag is returned either way.
 */
package com.elberex.authorization.usecase

import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.core.toBoolean

class AcceptLicenseUseCase (
    private val api: AuthRetrofitInteractorService,
    private val licenseStorage: LicenseStorage
) : UseCase<AcceptLicenseUseCase.Argument, AcceptLicenseUseCase.Result>() {

    class Argument()
    class Result(val isAccepted: Boolean)

    override suspend fun execute(args: Argument): Result {
        val result = api.acceptLicense().success.toBoolean()
        if (result) {
            licenseStorage.setLicenseAccepted()
        }
        return Result(result)
    }
}
