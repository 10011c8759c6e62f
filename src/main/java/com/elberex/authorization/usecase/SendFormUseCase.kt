/*
 * Submits a verification form as a map of category id to trimmed input, skipping models without a
 * category id, then flags the fields the server rejected. Error code 1006 becomes a CodeException;
 * any other error still returns a Result built from the same models.
 */
package com.elberex.authorization.usecase

import com.elberex.authorization.data.FormFieldErrorDto
import com.elberex.authorization.data.models.VerificationModel
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.services.CodeException
import com.elberex.core.toBoolean

class SendFormUseCase(private val authInteractorService: AuthRetrofitInteractorService) :
    UseCase<SendFormUseCase.Arguments, SendFormUseCase.Result>() {
    override suspend fun execute(args: Arguments): Result {
        val map = args.data
            .mapNotNull { model -> model.categoryId?.let { id -> id to model.input.trim() } }.toMap()
        val response = authInteractorService.sendForm(map)
        if (response.error != null) {
            if (response.error.code == 1006) {
                throw CodeException(response.error.code)
            }
            if (response.error.log != null) {
                (response.error.log as? List<*>)?.forEach { value ->
                    if (value is FormFieldErrorDto) {
                        // Mutates the caller's models in place, and only the first model with a
                        // matching id is flagged.
                        args.data.find { model -> model.categoryId == value.id }?.hasError =
                            true
                    }
                }
            }
        }
        return Result(
            data = args.data,
            isAccepted = response.success.toBoolean()
        )
    }

    class Arguments(
        val data: List<VerificationModel>,
    )

    class Result(
        val data: List<VerificationModel>,
        val isAccepted: Boolean
    )
}
