package com.elberex.myteam.screens.materials_tab.filter.user

import androidx.lifecycle.viewModelScope
import com.elberex.myteam.data.model.filter.FilterSelectItem
import com.elberex.myteam.screens.materials_tab.filter.common.FilterSelectViewModel
import com.elberex.myteam.usecase.GetAssignedUsersUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FilterSelectUserViewModel(
    private val getUsersUseCase: GetAssignedUsersUseCase
) : FilterSelectViewModel() {

    private var requestJob: Job? = null

    fun request(
        moduleId: Int,
        manageId: Int,
        contentType: String?,
        updateData: Boolean,
        query: String = ""
    ) {
        // Each call cancels the previous search, so only the latest results are emitted; a reload
        // is not cancelled, so its fetch of fresh data completes.
        requestJob?.cancel()
        requestJob = viewModelScope.launch {
            try {
                getUsersUseCase.execute(
                    GetAssignedUsersUseCase.Arguments(
                        moduleId,
                        manageId,
                        contentType,
                        updateData,
                        query
                    )
                ).items.map {
                    FilterSelectItem(
                        id = it.id,
                        title = it.name
                    )
                }.also { state.emit(FilterSelectViewModel.Result.Success(it)) }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                state.emit(FilterSelectViewModel.Result.Error(e))
            }
        }.takeUnless { updateData }
    }
}
