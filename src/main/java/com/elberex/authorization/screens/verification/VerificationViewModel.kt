/*
 * Drives a paged verification form: request loads field pages through GetInfoFieldsUseCase, send
 * submits all loaded fields through SendUserInfoUseCase, and both publish outcomes on dataFlow.
 * items holds the loaded models, while inputs remembers each field's text and dropdown choice
 * keyed by type and categoryId, so entries survive when page 1 reloads and clears the list. Both
 * entry points call storeInput first, so current edits are saved before anything changes.
 */
package com.elberex.authorization.screens.verification

import androidx.lifecycle.viewModelScope

import com.elberex.authorization.data.models.VerificationModel
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.authorization.usecase.GetInfoFieldsUseCase
import com.elberex.authorization.usecase.SendUserInfoUseCase
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.experemental.usecase.onFailure
import com.elberex.core.experemental.usecase.onSuccess

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class VerificationViewModel(
    private val getInfoFieldsUseCase: GetInfoFieldsUseCase,
    private val sendUserInfoUseCase: SendUserInfoUseCase,
    private val stringProvider: AuthorizationStringProvider,
) : ElberexViewModel() {

    private data class InputKey(
        val type: String,
        val id: Int?
    )

    private data class InputValue(
        val input: String,
        val groupId: Int?
    )

    private val items = mutableListOf<VerificationModel>()

    private val inputs = mutableMapOf<InputKey, InputValue>()

    private fun storeInput() {
        /**
         * If two fields share type and categoryId, associate keeps the last one, so only that
         * field's input is remembered.
         */
        val currentFiledsMap = items.associate {
            InputKey(it.type, it.categoryId) to InputValue(it.input, it.dropDownSelectedId)
        }
        inputs.putAll(currentFiledsMap)
    }

    val dataFlow = MutableStateFlow<Result>(Result.Loading())

    fun request(page: Int) {
        storeInput()
        getInfoFieldsUseCase(GetInfoFieldsUseCase.Arguments(page))
            .onSuccess {
                it.meta?.pagination.let { pagination ->
                    // Page 1 or lower replaces the list; later pages append to it. Without
                    // pagination metadata the requested page counts.
                    if ((pagination?.currentPage ?: page) <= 1) {
                        items.clear()
                    }

                    // Cached values are copied into the fresh models before they join items, so
                    // reloaded fields show what the user already entered.
                    it.data.forEach { model ->
                        inputs[InputKey(model.type, model.categoryId)]?.let { value ->
                            model.input = value.input
                            model.dropDownSelectedId = value.groupId
                        }
                    }

                    items.addAll(it.data)
                }

                // With no pagination metadata the page counts as the last; for example currentPage
                // 2 with pagesCount 3 gives false.
                val isLastPage = it.meta?.pagination?.let { pagination ->
                    pagination.currentPage == pagination.pagesCount
                } ?: true

                dataFlow.value = Result.Success(items, isLastPage)
            }.onFailure {
                dataFlow.value = Result.Error(it)
            }
    }

    fun send() {
        storeInput()

        viewModelScope.launch {
            try {
                // The use case runs on the IO dispatcher, and items is updated only after it
                // returns.
                val result = withContext(Dispatchers.IO) {
                    sendUserInfoUseCase.execute(SendUserInfoUseCase.Arguments(items))
                }

                // Earlier error marks are cleared so only fields named in this response stay
                // flagged.
                items.forEach { model ->
                    model.hasError = false
                    model.hint = ""
                }

                // An error key matches a field by type or by categoryId as text, so key "7" flags
                // the field with categoryId 7; only the first match is flagged and unmatched keys
                // are ignored.
                result.errors.forEach { entry ->
                    val model =
                        items.firstOrNull { it.type == entry.key || it.categoryId.toString() == entry.key }
                    model?.hasError = true
                    model?.hint = stringProvider.getVerificationIncorrectFieldText()
                }

                // isSended is true only when the response lists no errors.
                dataFlow.emit(Result.Success(items, isSended = result.errors.isEmpty()))
            } catch (e: Throwable) {
                dataFlow.emit(Result.Error(e))
            }
        }
    }

    sealed class Result {

        /**
         * data is the view model's own items list, so later requests change what an earlier
         * Success holds.
         */
        class Success(
            val data: List<VerificationModel>,
            val isLastPage: Boolean = true,
            val isSended: Boolean = false,
        ) : Result()

        class Loading : Result()

        class Error(val t: Throwable) : Result()
    }

}
