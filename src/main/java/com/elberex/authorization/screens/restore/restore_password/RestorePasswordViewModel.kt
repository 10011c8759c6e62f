/*
 * Requests a password-restore code through GetRestorePasswordCodeUseCase and publishes the outcome
 * on dataFlow: Loading at start, then Success with the returned RestorePasswordDataModel or Error
 * with the failure's Throwable.
 */
package com.elberex.authorization.screens.restore.restore_password

import com.elberex.authorization.data.models.RestorePasswordDataModel
import com.elberex.authorization.usecase.GetRestorePasswordCodeUseCase
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.experemental.usecase.onFailure
import com.elberex.core.experemental.usecase.onSuccess
import kotlinx.coroutines.flow.MutableStateFlow

@Suppress("UNUSED")
class RestorePasswordViewModel(
    private val getCodeUseCase: GetRestorePasswordCodeUseCase,
) : ElberexViewModel() {
    val dataFlow: MutableStateFlow<Result> = MutableStateFlow(Result.Loading())

    fun request(type: String, login: String) {
        // Only type and login come from the caller, and the middle Argument value is always
        // "email". dataFlow is not reset to Loading here, so the last outcome stays until this
        // request ends.
        getCodeUseCase(GetRestorePasswordCodeUseCase.Argument(type, "email", login))
            .onSuccess { result ->
                dataFlow.value = Result.Success(result.data)
            }
            .onFailure { error ->
                dataFlow.value = Result.Error(error)
            }
    }

    sealed class Result {
        class Loading : Result()
        class Success(val data: RestorePasswordDataModel) : Result()
        class Error(val t: Throwable) : Result()
    }
}
