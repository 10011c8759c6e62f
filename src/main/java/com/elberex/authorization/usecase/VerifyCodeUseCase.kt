/*
 * Checks a recovery code for a login against the auth API, sending the type, preferred type,
 * company id and code, and throws a CodeException when the response is an error.
 */
package com.elberex.authorization.usecase

import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.services.CodeException

class VerifyCodeUseCase(private val api: AuthRetrofitInteractorService) :
    UseCase<VerifyCodeUseCase.Argument, VerifyCodeUseCase.Result>() {

    /**
     * The company id is looked up once, when the instance is constructed, not on each execute
     * call.
     */
    private val companyId: Int = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    override suspend fun execute(args: Argument): Result {
        val response = api.validateRecoveryCode(args.type, args.preferredType, args.login, companyId, args.code)
        if (response.isError) {
            throw CodeException(response.error.code, response.error.message)
        }
        return Result()
    }

    class Argument(
        val type: String,
        val preferredType: String,
        val login: String,
        val code: String
    )

    class Result
}
