/*
 * Runs the two restore-code use cases and publishes their outcomes as Result values. Verifying an
 * entered code and requesting a new code each have their own state flow, and both flows start in
 * Loading. Screens collect these flows to react to each outcome.
 */
package com.elberex.authorization.screens.restore.input_code

import com.elberex.authorization.data.models.RestorePasswordDataModel
import com.elberex.authorization.usecase.GetRestorePasswordCodeUseCase
import com.elberex.authorization.usecase.VerifyCodeUseCase
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.experemental.usecase.onFailure
import com.elberex.core.experemental.usecase.onSuccess
import kotlinx.coroutines.flow.MutableStateFlow

class InputCodeViewModel(
    private val verifyCodeUseCase: VerifyCodeUseCase,
    private val getCodeUseCase: GetRestorePasswordCodeUseCase,
) : ElberexViewModel() {

    /**
     * Each StateFlow keeps only its latest result and hands it to a new collector at once. A
     * StateFlow skips equal values, but Result subclasses use identity equality, so a repeated
     * outcome is still emitted.
     */
    val sendCodeFlow: MutableStateFlow<Result> = MutableStateFlow(Result.Loading())
    val getCodeFlow: MutableStateFlow<Result> = MutableStateFlow(Result.Loading())

    /**
     * A successful verification carries no data, so Success(null) is posted; a failure wraps the
     * thrown error.
     */
    fun sendCode(type: String, preferredType: String, login: String, code: String) {
        verifyCodeUseCase.invoke(
            VerifyCodeUseCase.Argument(
                type,
                preferredType,
                login,
                code,
            )
        )
            .onSuccess { sendCodeFlow.value = Result.Success(null) }
            .onFailure { sendCodeFlow.value = Result.Error(it) }
    }

    /**
     * On success, the use case's data model is forwarded, and the screen's collector reads its
     * resend time to restart the timer.
     */
    fun getCode(type: String, preferredType: String, login: String) {
        getCodeUseCase.invoke(
            GetRestorePasswordCodeUseCase.Argument(
                type,
                preferredType,
                login,
            )
        )
            .onSuccess {
                getCodeFlow.value = Result.Success(it.data)
            }
            .onFailure {
                getCodeFlow.value = Result.Error(it)
            }
    }

    sealed class Result {
        class Error(val t: Throwable) : Result()
        class Loading : Result()
        class Success(val data: RestorePasswordDataModel?) : Result()
    }
}
