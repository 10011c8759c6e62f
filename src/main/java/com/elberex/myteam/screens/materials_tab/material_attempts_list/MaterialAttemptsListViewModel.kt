/*
 * Loads pages of material attempts through the use case and publishes the combined list as a
 * Result on attemptListFlow, which starts as Loading. Each load call cancels the one still
 * running, so only the latest request can emit. A page above one is appended to loadedItems, while
 * page one starts over. Failures other than cancellation are emitted as Error, and loadedItems
 * keeps its earlier contents.
 */
package com.elberex.myteam.screens.materials_tab.material_attempts_list

import androidx.lifecycle.viewModelScope
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.myteam.data.models.MaterialAttemptModel
import com.elberex.myteam.usecase.GetMaterialAttemptListUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MaterialAttemptsListViewModel(
    private val getMaterialAttemptListUseCase: GetMaterialAttemptListUseCase
) : ElberexViewModel() {
    val refresh: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val attemptListFlow: MutableStateFlow<Result> = MutableStateFlow(Result.Loading())
    private var loadedItems: List<MaterialAttemptModel> = listOf()

    private var loadJob: Job? = null

    sealed class Result {
        class Loading : Result()
        class Error(val t: Throwable) : Result()
        class Success(
            val page: Int,
            val items: List<MaterialAttemptModel>,
            val isLastPage: Boolean,
            val totalCount: Int
        ) : Result()
    }

    fun load(
        contentType: String,
        materialId: Int,
        status: String,
        managerId: Int,
        page: Int
    ) {
        // Cancelling first stops a slower earlier request, such as page 3 still loading when page
        // 1 is reloaded, from emitting over the newer result.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                // Items of earlier pages are kept only when a further page is loaded
                val currentItems = if (page > 1) loadedItems else emptyList()
                val newItems = mutableListOf<MaterialAttemptModel>()

                val data = getMaterialAttemptListUseCase.execute(
                    GetMaterialAttemptListUseCase.Arguments(
                        contentType,
                        materialId,
                        status,
                        false,
                        managerId,
                        page
                    )
                )
                newItems.addAll(data.items)

                val pages = data.pages

                // toSet().toList() drops items equal to an earlier one but keeps first-seen order,
                // so an item that is on both page 1 and page 2 appears only once.
                loadedItems = (currentItems + newItems).toSet().toList()
                // isLastPage is page >= pages: with 5 pages, page 5 or later reports true, and a
                // pages value of 0 makes even page 1 the last.
                attemptListFlow.emit(
                    Result.Success(
                        page,
                        loadedItems,
                        page >= pages,
                        data.totalCount
                    )
                )
            } catch (e: CancellationException) {
                // Rethrowing keeps a load cancelled by a newer one from being emitted as Error.
                throw e
            } catch (e: Throwable) {
                e.printStackTrace()
                attemptListFlow.emit(Result.Error(e))
            }
        }
    }
}
