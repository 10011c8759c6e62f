/*
 * Loads a manager's material modules through GetModuleListUseCase and publishes the outcome as a
 * Result in a state flow that starts at Loading. Each request call runs in viewModelScope and ends
 * with either Success or Error, never Loading.
 */
package com.elberex.myteam.screens.materials_tab.module_list

import androidx.lifecycle.viewModelScope
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.myteam.data.models.MaterialModuleModel
import com.elberex.myteam.usecase.GetModuleListUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MaterialModuleListViewModel(
        private val getMaterialTypeListUseCase: GetModuleListUseCase
) : ElberexViewModel() {

    val stateFlow = MutableStateFlow<Result>(Result.Loading())

    fun request(managerId: Int) {
        // Concurrent calls each launch their own coroutine, so the last one to finish sets the
        // state.
        viewModelScope.launch {
            try {
                val list = getMaterialTypeListUseCase.execute(managerId)

                stateFlow.emit(Result.Success(list))
            } catch (e: Throwable) {
                // Any Throwable from the use case becomes an Error state instead of escaping the
                // coroutine.
                e.printStackTrace()
                stateFlow.emit(Result.Error(e))
            }
        }
    }

    sealed class Result {
        class Success(val items: List<MaterialModuleModel>) : Result()
        class Loading : Result()
        class Error(val t: Throwable) : Result()
    }
}
