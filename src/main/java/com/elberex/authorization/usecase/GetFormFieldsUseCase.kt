/*
 * Builds the ordered rows of a verification form from the server's form description. The first row
 * is a "ui" header titled from the module description, or left blank when it has no title. It is
 * followed by one "text_input" row per question, with sections ordered by id and questions within
 * each section by their order field.
 */
package com.elberex.authorization.usecase

import com.elberex.authorization.FormModuleDescription
import com.elberex.authorization.data.models.VerificationModel
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.common_utils.usecase.UseCase

class GetFormFieldsUseCase(
    private val authInteractorService: AuthRetrofitInteractorService,
    private val formModuleDescription: FormModuleDescription
) : UseCase<Unit, GetFormFieldsUseCase.Result>() {
    override suspend fun execute(args: Unit): Result {
        val list = mutableListOf<VerificationModel>()
        // Any exception from the service call propagates out of execute, and no rows are returned.
        val success = authInteractorService.form().success
        list.add(
            VerificationModel(
                formType = "ui",
                title = formModuleDescription.title ?: "",
                description = "",
                ""
            )
        )
        // When sections is null, only the header row is returned; sortedBy produces a new list and
        // leaves the response's own ordering untouched.
        success.sections
            ?.sortedBy { it.id }
            ?.forEach {
                // Questions with orders 3, 1, 2 give rows in order 1, 2, 3, placed after every row
                // of earlier sections; only the type "dropdown" keeps dropdown input, and any
                // other type becomes clearable.
                it.questions.sortedBy {
                    it.order
                }.forEach { dto ->
                    list.add(
                        VerificationModel(
                            formType = "text_input",
                            title = "",
                            dto.name ?: "",
                            "form",
                            input = dto.value ?: "",
                            inputType = if (dto.type == "dropdown") "dropdown" else "clearable",
                            null,
                            dto.id,
                            hint = dto.hint
                        )
                    )
                }
            }
        return Result(data = list)
    }

    class Result(
        val data: List<VerificationModel>
    )
}
