/*
 * Requests a verification code by email or phone through the auth API. An error response is
 * rethrown as a CodeException; otherwise the success flag is returned as a Boolean.
 */
package com.elberex.authorization.usecase

import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.CodeException
import com.elberex.core.toBoolean

class SendCodeUseCase(private val api: AuthRetrofitInteractorService) :
    UseCase<SendCodeUseCase.Arguments, SendCodeUseCase.Result>() {
    override suspend fun execute(args: Arguments): Result {
        // Any type other than exactly "phone" goes to the email endpoint, so "Phone" with a
        // capital letter sends an email code.
        val response: BaseElberexBean<Int?, Any> = if (args.type != "phone") {
            api.sendEmailCode(args.input)
        } else {
            api.sendPhoneCode(args.input)
        }
        if (response.isError) {
            throw CodeException(response.error.code, response.error.message)
        }
        return Result(
            isSuccess = response.success.toBoolean()
        )
    }

    class Arguments(val type: String, val input: String)
    class Result(val isSuccess: Boolean)
}
