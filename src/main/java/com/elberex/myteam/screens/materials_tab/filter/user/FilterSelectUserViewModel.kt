/*
 * Loads the users assigned to a module and turns them into filter items for the shared selection
 * view model. Each user's id and name become the item's id and title. The list is emitted as
 * Success into the inherited state, and any failure is emitted as Error. The updateData flag goes
 * both to launchRequest and to the use case arguments.
 */
package com.elberex.myteam.screens.materials_tab.filter.user

import com.elberex.myteam.data.model.filter.FilterSelectItem
import com.elberex.myteam.screens.materials_tab.filter.common.FilterSelectViewModel
import com.elberex.myteam.usecase.GetAssignedUsersUseCase
import kotlinx.coroutines.CancellationException

class FilterSelectUserViewModel(
    private val getUsersUseCase: GetAssignedUsersUseCase
) : FilterSelectViewModel() {

    fun request(
        moduleId: Int,
        manageId: Int,
        contentType: String?,
        updateData: Boolean,
        query: String = ""
    ) {
        launchRequest(updateData) {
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
                // Cancellation is rethrown so that the coroutine stops and the cancellation is not
                // shown as an Error result.
                if (e is CancellationException) throw e
                state.emit(FilterSelectViewModel.Result.Error(e))
            }
        }
    }
}
