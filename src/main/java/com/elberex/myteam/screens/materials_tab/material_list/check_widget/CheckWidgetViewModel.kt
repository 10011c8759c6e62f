package com.elberex.myteam.screens.materials_tab.material_list.check_widget

import androidx.lifecycle.viewModelScope

import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.myteam.usecase.GetCheckCountUseCase

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CheckWidgetViewModel(private val getCheckCountUseCase: GetCheckCountUseCase) :
    ElberexViewModel() {
    /**
     * Starts in Loading until the first request finishes; every later request replaces the value
     * with Success or Error.
     */
    val countFlow = MutableStateFlow<Result>(Result.Loading())

    /**
     * Requests the number of tasks awaiting verification for the task widget.
     * If previusManagerId is passed, no request is made and a count of -1 is emitted,
     * which hides the counter.
     */
    fun request(managerId: Int, previusManagerId: Int? = null) {
        viewModelScope.launch {
            try {
                // A non-null previusManagerId skips the use case entirely, so -1 is emitted even
                // though managerId is ignored.
                val count = if (previusManagerId == null) {
                    getCheckCountUseCase.execute(managerId)
                } else -1
                countFlow.emit(Result.Success(count))
            } catch (e: Throwable) {
                countFlow.emit(Result.Error(e))
            }
        }
    }

    sealed class Result {
        class Success(val count: Int) : Result()
        class Error(val throwable: Throwable) : Result()
        class Loading : Result()
    }
}
