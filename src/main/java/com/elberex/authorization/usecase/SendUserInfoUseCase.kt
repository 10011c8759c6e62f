/*
 * Sends user profile fields for verification by splitting the models into plain fields keyed by
 * type and group selections keyed by category id. It returns the server's per-field error
 * messages, and an empty error map means the response carried no error.
 */
package com.elberex.authorization.usecase

import com.elberex.authorization.data.models.VerificationModel
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.data.api.ProfileBean

class SendUserInfoUseCase(
    private val authInteractorService: AuthRetrofitInteractorService
) :
    UseCase<SendUserInfoUseCase.Arguments, SendUserInfoUseCase.Result>() {

    override suspend fun execute(args: Arguments): Result {
        val map = mutableMapOf<String, String>()
        val mapGroups = mutableMapOf<String, Int>()
        args.data.forEach { model ->
            if (model.type.isNotEmpty()) {
                if (model.type == ProfileBean.FIELD_GROUPS) {
                    if (model.categoryId != null && model.dropDownSelectedId != null) {
                        // A group model counts only when both its category id and its selected
                        // dropdown id are set, and a later model with the same category id
                        // replaces an earlier one.
                        mapGroups[model.categoryId.toString()] = model.dropDownSelectedId!!
                    }
                } else {
                    // When two models share a type, the later input wins.
                    map[model.type] = model.input
                }
            }
        }
        val response = authInteractorService.verifyUserInfo(map, mapGroups)
        return if (response.error != null) {
            val errorMap = (response.error.log as Map<String, Any?>?)?.mapValues { it.value as String }
                ?: emptyMap()
            Result(errors = errorMap)
        } else {
            Result(emptyMap())
        }
    }

    class Arguments(val data: List<VerificationModel>)
    class Result(val errors: Map<String, String>)
}
