/*
 * Requests a password-recovery code for a login, an operation and a preferred channel, scoped to
 * the application's company id. It returns the code's resend and expiry data, or throws
 * CodeException when the server reports an error.
 */
package com.elberex.authorization.usecase

import com.elberex.authorization.data.models.RestorePasswordDataModel
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.services.CodeException

class GetRestorePasswordCodeUseCase(
    private val api: AuthRetrofitInteractorService,
) : UseCase<GetRestorePasswordCodeUseCase.Argument, GetRestorePasswordCodeUseCase.Result>() {

    /**
     * Resolved once, when the use case is constructed, from the application's assembly; every
     * later request reuses it.
     */
    private val companyId: Int = BaseApp.getApplication()
        .assembly.getInstance(CompanyIdProvider::class.java)
        .get()

    override suspend fun execute(args: Argument): Result {
        val body = api.getRecoveryCode(
            operation = args.type,
            channel = args.preferredType,
            companyId = companyId,
            login = args.login
        )
        // An error body becomes a CodeException with the server's code and message. Otherwise the
        // resend time, expiry time and new-code flag are copied into the model.
        return if (body.isError) throw CodeException(
            body.error.code, body.error.message
        ) else Result(
            RestorePasswordDataModel(
                body.success.resendTime,
                body.success.expireTime,
                body.success.isNewCode
            )
        )
    }

    class Argument(
        val type: String,
        val preferredType: String,
        val login: String,
    )

    class Result(
        val data: RestorePasswordDataModel
    )
}
