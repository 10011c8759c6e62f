/*
 * Holds the verification form fields and publishes the screen state through a state flow as
 * loading, success or error. requestFormFields fills the field list from one use case.
 * updateFields copies dropdown selections from the repository into matching fields. send submits
 * the list and reports acceptance and per-field errors. All three share the same list, so
 * requestFormFields has to succeed first or the others work on an empty list.
 */
package com.elberex.authorization.screens.verification.form

import androidx.lifecycle.viewModelScope
import com.elberex.authorization.data.models.VerificationModel
import com.elberex.authorization.screens.verification.form.form_dropdown.FormDropDownRepository
import com.elberex.authorization.usecase.GetFormFieldsUseCase
import com.elberex.authorization.usecase.SendFormUseCase
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.experemental.usecase.onFailure
import com.elberex.core.experemental.usecase.onSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FormViewModel(
    private val getFormFieldsUseCase: GetFormFieldsUseCase,
    private val sendFormUseCase: SendFormUseCase,
    private val selectionRepository: FormDropDownRepository
) : ElberexViewModel() {

    /**
     * The same list instance goes into every Success, so consumers see later in-place edits to its
     * fields.
     */
    private val items: MutableList<VerificationModel> = mutableListOf()
    val dataFlow: MutableStateFlow<Result> = MutableStateFlow(Result.Loading())

    fun requestFormFields() {
        getFormFieldsUseCase.invoke(Unit)
            .onSuccess {
                items.clear()
                items.addAll(it.data)
                dataFlow.value = Result.Success(items)
            }
            .onFailure { dataFlow.value = Result.Error(it) }
    }

    fun send() {
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    // Runs on the IO dispatcher; any exception, including one from the use case,
                    // is caught below and emitted as Error.
                    sendFormUseCase.execute(SendFormUseCase.Arguments(items))
                }
                val isSended = response.isAccepted
                // True if at least one returned field is flagged; for example, three fields with
                // one hasError gives true.
                val hasErrors = response.data.any { it.hasError }
                dataFlow.emit(Result.Success(response.data, isSended, hasErrors))
            } catch (t: Throwable) {
                dataFlow.emit(Result.Error(t))
            }
        }
    }

    fun updateFields() {
        viewModelScope.launch {
            try {
                // Apply the first selected value of each category to the matching field
                for (entry in selectionRepository.fetch()) {
                    val field =
                        items.firstOrNull { it.categoryId == entry.key.toInt() } ?: continue
                    // first() throws on an empty selection list, which also aborts the loop with
                    // an Error.
                    field.input = entry.value.first()
                }
                // A fresh Success object lets the flow emit even though the list instance is
                // unchanged.
                dataFlow.value = Result.Success(items)
            } catch (t: Throwable) {
                dataFlow.emit(Result.Error(t))
            }
        }
    }

    sealed class Result {
        class Loading : Result()
        class Success(
            val data: List<VerificationModel>,
            val isSended: Boolean = false,
            val hasError: Boolean = false
        ) : Result()

        class Error(val t: Throwable) : Result()
    }
}
