/*
 * Requests a verification code for a phone number or an email address and maps the response into a
 * VerifyModel of resend time, expire time and the new-code flag. Any type other than "phone" goes
 * to the email endpoint.
 */
package com.elberex.authorization.usecase

import com.elberex.authorization.data.models.VerifyModel
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.services.CodeException

class GetCodeUseCase(
    private val api: AuthRetrofitInteractorService
) : UseCase<GetCodeUseCase.Arguments, GetCodeUseCase.Result>() {

    class Arguments(val type: String, val input: String)
    class Result(val data: VerifyModel)

    override suspend fun execute(args: Arguments): Result {
        val beanResult = when (args.type) {
            "phone" ->
                api.verifyPhone(args.input)
            else ->
                api.verifyEmail(args.input)
        }

        /**
         * An error response is thrown as a CodeException carrying the server's error code and
         * message, so no Result is built for it.
         */
        if (beanResult.isError()) {
            throw CodeException(beanResult.error.code, beanResult.error.message)
        }

        return Result(
            data = VerifyModel(
                resendTime = beanResult.success.resendTime,
                expireTime = beanResult.success.expireTime,
                isNewCode = beanResult.success.isNewCode
            )
        )
    }

}
