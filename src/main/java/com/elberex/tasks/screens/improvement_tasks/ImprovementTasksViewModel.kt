/*
 * Loads pages of history tasks with the "refinement" status for every category id the categories
 * use case returns. Each page is merged into the items loaded before it and published as a Result
 * on a state flow that the screen collects. Only one load runs at a time, because a new call
 * cancels the previous job.
 */
package com.elberex.tasks.screens.improvement_tasks

import androidx.lifecycle.viewModelScope
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.tasks.data.models.AnswerModel
import com.elberex.tasks.usecase.GetCategoriesUseCase
import com.elberex.tasks.usecase.GetHistoryTasksUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ImprovementTasksViewModel(
    private val getCategoriesUseCase: GetCategoriesUseCase,
    private val getHistoryTasksUseCase: GetHistoryTasksUseCase,
) : ElberexViewModel() {

    val tasksDataFlow = MutableStateFlow<Result>(Result.Loading())

    private var loadJob: Job? = null
    private var loadedItems: List<AnswerModel> = listOf()

    fun load(page: Int) {
        // If a refresh starts while another page is loading, the older job is cancelled and only
        // the newest request emits a result.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                // Category ids are fetched again for every page.
                val categories = getCategoriesUseCase.execute(Unit).data.map {
                    it.id
                }

                // Page 1 or below replaces the list; later pages append to the last loaded items.
                val oldItems = loadedItems.takeIf { page > 1 } ?: emptyList()
                val result = getHistoryTasksUseCase.execute(
                    GetHistoryTasksUseCase.Arguments(
                        categories,
                        listOf("refinement"),
                        page,
                    ),
                )
                // The set drops repeated answers, as judged by AnswerModel equality, and keeps
                // first-seen order, so old [a, b] plus new [b, c] gives [a, b, c].
                val items = (oldItems + result.items).toSet().toList()
                loadedItems = items

                tasksDataFlow.emit(
                    Result.Success(
                        page,
                        items,
                        page >= result.meta.pagination.pagesCount,
                    ),
                )
            } catch (e: CancellationException) {
                // Rethrown so that a job cancelled by a newer load is not reported to the screen
                // as an Error.
                throw e
            } catch (t: Throwable) {
                tasksDataFlow.emit(Result.Error(t))
            }
        }
    }

    /**
     * Loading is only the flow's initial value, and load never emits it.
     */
    sealed class Result {
        class Loading : Result()
        class Success(val page: Int, val items: List<AnswerModel>, val isLastPage: Boolean) : Result()
        class Error(val t: Throwable) : Result()
    }
}
