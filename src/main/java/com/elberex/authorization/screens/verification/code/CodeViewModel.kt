/*
 * Drives a verification-code screen by turning three use-case calls into states on one StateFlow.
 * `request` loads the code fields, `sendCode` submits a code, and `getNewCode` asks for a fresh
 * one. Each writes its own success state, or an `Error` holding the throwable, into `dataFlow`. No
 * call order is enforced, so observers see whichever value was written last.
 */
package com.elberex.authorization.screens.verification.code

import com.elberex.authorization.data.models.VerificationModel
import com.elberex.authorization.data.models.VerifyModel
import com.elberex.authorization.usecase.GetCodeFieldsUseCase
import com.elberex.authorization.usecase.GetCodeUseCase
import com.elberex.authorization.usecase.SendCodeUseCase
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.experemental.usecase.onFailure
import com.elberex.core.experemental.usecase.onSuccess
import kotlinx.coroutines.flow.MutableStateFlow

class CodeViewModel(
    private val getCodeFieldsUseCase: GetCodeFieldsUseCase,
    private val sendCodeUseCase: SendCodeUseCase,
    private val getCodeUseCase: GetCodeUseCase
) : ElberexViewModel() {

    /**
     * Starts as `Loading`, and none of these methods sets it back to `Loading`. A StateFlow keeps
     * only the latest value, so a state overwritten before collection is never delivered.
     */
    val dataFlow = MutableStateFlow<Result>(Result.Loading())

    fun request(type: String, input: String) {
        getCodeFieldsUseCase.invoke(GetCodeFieldsUseCase.Arguments(type, input))
            .onSuccess {
                dataFlow.value = Result.Success(it.data)
            }.onFailure {
                dataFlow.value = Result.Error(it)
            }
    }

    fun sendCode(type: String, input: String) {
        sendCodeUseCase.invoke(SendCodeUseCase.Arguments(type, input))
            .onSuccess {
                dataFlow.value = Result.Accepted()
            }.onFailure {
                dataFlow.value = Result.Error(it)
            }
    }

    fun getNewCode(type: String, adress: String) {
        getCodeUseCase.invoke(GetCodeUseCase.Arguments(type, adress))
            .onSuccess {
                dataFlow.value = Result.OnNewCodeRequested(it.data)
            }.onFailure {
                dataFlow.value = Result.Error(it)
            }
    }

    /**
     * These are plain classes, not data classes, so equality is by identity. Every assignment
     * therefore creates an unequal value, and StateFlow emits even a repeated `Accepted` or
     * `Error`.
     */
    sealed class Result {
        class Loading : Result()
        class Error(val t: Throwable) : Result()
        class Success(val data: List<VerificationModel>) : Result()
        class Accepted : Result()
        class OnNewCodeRequested(val verified: VerifyModel) : Result()
    }
}
