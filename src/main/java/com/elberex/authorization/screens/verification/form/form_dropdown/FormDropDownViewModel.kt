/*
 * Loads dropdown options page by page through the use case and publishes each outcome as Loading,
 * Success or Error in a state flow. Pages collect in one private list that is cleared when page 1
 * is requested, so each Success carries every row loaded since the last reset.
 */
package com.elberex.authorization.screens.verification.form.form_dropdown

import com.elberex.authorization.data.models.FormDropDownItemModel
import com.elberex.authorization.usecase.GetFormDropDownFieldsUseCase
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.experemental.usecase.onFailure
import com.elberex.core.experemental.usecase.onSuccess
import kotlinx.coroutines.flow.MutableStateFlow

class FormDropDownViewModel(private val getFormDropDownFieldsUseCase: GetFormDropDownFieldsUseCase) :
    ElberexViewModel() {

    val dataFlow = MutableStateFlow<Result>(Result.Loading())
    private val list = mutableListOf<FormDropDownItemModel>()

    fun requestFields(id: Int, page: Int, query: String) {
        if (page == 1) {
            list.clear()
        }
        getFormDropDownFieldsUseCase(GetFormDropDownFieldsUseCase.Arguments(id, page, query))
            .onSuccess {
                list.addAll(it.data)
                // Success is a plain class, so each new instance differs from the previous one and
                // the StateFlow emits even though the list object is the same.
                dataFlow.value = Result.Success(list, it.isLastPage)
            }.onFailure {
                // The accumulated list is left as it is, so a later successful page still appends
                // to the rows loaded before the error.
                dataFlow.value = Result.Error(it)
            }
    }

    sealed class Result {
        class Success(val data: List<FormDropDownItemModel>, val isLastPage: Boolean = false) :
            Result()

        class Error(val t: Throwable) : Result()
        class Loading : Result()
    }
}
