/*
 * Loads the categories for a module and manager and turns them into selectable items. The work
 * runs inside launchRequest from the shared FilterSelectViewModel, which is also given the
 * updateData flag. The result is published on the inherited state as either Success with the
 * mapped items or Error with the thrown exception.
 */
package com.elberex.myteam.screens.materials_tab.filter.category

import com.elberex.myteam.data.model.filter.FilterSelectItem
import com.elberex.myteam.screens.materials_tab.filter.common.FilterSelectViewModel
import com.elberex.myteam.usecase.GetCategoriesUseCase
import kotlinx.coroutines.CancellationException

class FilterSelectCategoryViewModel(
    private val getCategoriesUseCase: GetCategoriesUseCase
): FilterSelectViewModel() {

    fun request(moduleId: Int, manageId: Int, updateData: Boolean, query: String = "") {
        launchRequest(updateData) {
            try {
                // manageId is passed as managerId, and updateData goes both to launchRequest and
                // to the use case.
                val categories = getCategoriesUseCase.execute(
                    GetCategoriesUseCase.Arguments(
                        moduleId = moduleId,
                        managerId = manageId,
                        updateData = updateData,
                        query = query
                    )
                )

                state.emit(
                    Result.Success(
                        items = categories.items.map {
                            // Each item carries only its id and title; other category fields are
                            // not kept.
                            FilterSelectItem(
                                id = it.id,
                                title = it.title
                            )
                        }
                    )
                )
            }
            catch (e: Throwable) {
                // Any failure, including from mapping the items, becomes an Error state instead of
                // escaping the coroutine; a cancelled search ends quietly.
                if (e is CancellationException) throw e
                // The Error carries the original throwable.
                state.emit(Result.Error(e))
            }
        }
    }
}
