/*
 * The license screen's state is one state flow, which starts at Loading. requestLicense writes
 * Confirmation with the license text or Error. acceptLicense writes Success or Error. clearTokens
 * runs the logout use case. Each write replaces the previous state, so collectors see only the
 * latest result.
 */
package com.elberex.authorization.screens.license

import com.elberex.auth_api.usecase.LogoutUseCase
import com.elberex.authorization.usecase.AcceptLicenseUseCase
import com.elberex.authorization.usecase.GetLicenseDataUseCase
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.experemental.usecase.onFailure
import com.elberex.core.experemental.usecase.onSuccess
import kotlinx.coroutines.flow.MutableStateFlow

class LicenseViewModel(
    private val getLicenseData: GetLicenseDataUseCase,
    private val acceptLicense: AcceptLicenseUseCase,
    private val clearTokens: LogoutUseCase
) : ElberexViewModel() {
    /**
     * The Result classes do not override equals, so every new instance counts as a change and is
     * emitted, even a repeated Error.
     */
    val licenseDataFlow: MutableStateFlow<Result> = MutableStateFlow(Result.Loading())

   fun requestLicense() {
        getLicenseData(GetLicenseDataUseCase.Argument())
            .onSuccess {
                licenseDataFlow.value = Result.Confirmation(it.license)
            }
            .onFailure {
                licenseDataFlow.value = Result.Error(it)
            }
    }

    fun acceptLicense() {
        acceptLicense(AcceptLicenseUseCase.Argument())
            .onSuccess {
                licenseDataFlow.value = Result.Success()
            }
            .onFailure {
                licenseDataFlow.value = Result.Error(it)
            }
    }

    fun clearTokens() {
        // The logout use case takes Unit as its argument.
        clearTokens(Unit)
    }

    /**
     * The class is sealed, so the screen's when over it must handle all four cases.
     */
    sealed class Result {
        class Confirmation(val license: String): Result()
        class Success(): Result()
        class Loading(): Result()
        class Error(val t: Throwable): Result()
    }
}
