/*
 * Loads a paged list of materials through the use case and publishes each outcome in a state flow
 * that starts as Loading. Each load call cancels the previous job, so a newer request replaces one
 * still in progress. Pages above 1 are appended to the items of the current Success, while page 1
 * or any non-Success state starts from an empty list. Failures other than cancellation become
 * Error, so a later page load after an error also starts empty.
 */
package com.elberex.myteam.screens.materials_tab.material_list

import androidx.lifecycle.viewModelScope
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.myteam.data.models.FilterModel
import com.elberex.myteam.data.models.MaterialItemModel
import com.elberex.myteam.usecase.GetMaterialListUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MaterialListViewModel(
    private val getMaterialListUseCase: GetMaterialListUseCase,
) : ElberexViewModel() {
    /**
     * Holds only the latest result; observers see Loading, Success or Error, never a history of
     * states.
     */
    val materialListFlow = MutableStateFlow<Result>(Result.Loading())

    /**
     * Kept so the next load can cancel a request that is still running.
     */
    private var loadJob: Job? = null

    sealed class Result {
        class Success(
            val page: Int,
            val items: List<MaterialItemModel>,
            val isLastPage: Boolean,
            val filter: FilterModel?,
            val search: String?,
        ) : Result()

        class Loading : Result()

        class Error(val throwable: Throwable) : Result()
    }

    fun load(
        page: Int,
        moduleId: Int,
        contentTypes: List<String>,
        managerId: Int,
        search: String? = null,
    ) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                // Example: loading page 3 while a Success holds 40 items keeps those 40; page 1,
                // or a Loading or Error state, gives an empty list.
                val items = materialListFlow.value.let { value ->
                    if (page > 1 && value is Result.Success) value.items
                    else listOf()
                }

                val materials = getMaterialListUseCase.execute(
                    args = GetMaterialListUseCase.Arguments(
                        page = page,
                        moduleId = moduleId,
                        contentTypes = contentTypes,
                        managerId = managerId,
                        query = search.orEmpty()
                    )
                )
                // Append the new page to the already loaded items, dropping duplicates
                val itemsResult = (items + materials.items)
                    .toSet().toList()

                // isLastPage compares the requested page with the reported page count; page 3 of 3
                // gives true. filter is always null here.
                materialListFlow.emit(
                    value = Result.Success(
                        page = page,
                        items = itemsResult,
                        isLastPage = page >= materials.pages,
                        filter = null,
                        search = search
                    )
                )
            } catch (e: CancellationException) {
                // Rethrown so that cancellation by a newer load is not published as an Error.
                throw e
            } catch (throwable: Throwable) {
                materialListFlow.emit(Result.Error(throwable))
            }
        }
    }
}
