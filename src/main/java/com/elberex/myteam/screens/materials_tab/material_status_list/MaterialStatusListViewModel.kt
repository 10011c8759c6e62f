/*
 * Loads the status list for one material through the use case and publishes the outcome as a
 * Result in stateFlow, which starts at Loading. request runs in viewModelScope, so the work is
 * cancelled when the view model is cleared. The screen observes stateFlow and renders Loading, the
 * Success items or the Error.
 */
package com.elberex.myteam.screens.materials_tab.material_status_list

import androidx.lifecycle.viewModelScope
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.myteam.data.models.MaterialStatusModel
import com.elberex.myteam.usecase.GetMaterialStatusListUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MaterialStatusListViewModel(private val getMaterialStatusListUseCase: GetMaterialStatusListUseCase) :
    ElberexViewModel() {

    /**
     * Nothing sets this back to Loading, so a repeated request keeps showing the previous Success
     * or Error until the new result is emitted.
     */
    val stateFlow: MutableStateFlow<Result> = MutableStateFlow(Result.Loading())

    fun request(type: String, materialId: Int, managerId: Int) {
        viewModelScope.launch {
            try {
                stateFlow.emit(
                    Result.Success(
                        getMaterialStatusListUseCase.execute(
                            GetMaterialStatusListUseCase.Argument(
                                materialsType = type,
                                materialId = materialId,
                                managerId = managerId
                            )
                        )
                    )
                )
            } catch (t: Throwable) {
                // Any failure from the use case is logged and turned into Error, so it does not
                // escape the coroutine.
                t.printStackTrace()
                stateFlow.emit(Result.Error(t))
            }
        }
    }

    sealed class Result {
        class Loading : Result()
        class Success(val items: List<MaterialStatusModel>) : Result()
        class Error(val t: Throwable) : Result()
    }
}
