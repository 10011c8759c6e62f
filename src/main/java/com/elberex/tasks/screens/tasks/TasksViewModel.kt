/*
 * Holds the state of a task list screen and exposes it to the UI as flows. request() starts three
 * concurrent loads: categories, a drafts refresh trigger and the improvement count. The page flow
 * is built from the categories, the current filter and combinePageFlow(). categoriesFlow,
 * improvementsFlow and updateDraftsFlow are SharedFlows with no replay, so a value emitted while
 * nobody is collecting is dropped; collectors must subscribe before request() runs.
 */
package com.elberex.tasks.screens.tasks

import androidx.lifecycle.viewModelScope
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.paging.PagedSource
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.tasks.data.api.response.ImprovementCountDto
import com.elberex.tasks.data.model.TaskDraftModel
import com.elberex.tasks.data.models.CategoryModel
import com.elberex.tasks.data.repository.TaskDraftRepository
import com.elberex.tasks.data.repository.TaskRepository
import com.elberex.tasks.screens.tasks.data.TaskFilterModel
import com.elberex.tasks.services.CategoriesRepository
import com.elberex.tasks.services.TasksApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn

class TasksViewModel(
    private val tasksApiService: TasksApiService,
    private val networkStateProvider: NetworkStateProvider,
    private val categoryRepository: CategoriesRepository,
    internal val draftRepository: TaskDraftRepository,
    internal val taskRepository: TaskRepository
) : ElberexViewModel() {

    private val improvementsFlow = MutableSharedFlow<Int>()
    private val updateDraftsFlow = MutableSharedFlow<Unit>()

    val categoriesFlow = MutableSharedFlow<List<CategoryModel>>()
    /**
     * Starts with an empty id list, so the filter has a value before any onFilterChange call.
     */
    private val filterFlow = MutableStateFlow(TaskFilterModel(emptyList()))

    val isOnline: Boolean get() = networkStateProvider.isConnected

    /**
     * combine emits only once each of its three sources has produced a value, so pages wait for
     * categories. Each read of this getter builds a new chain.
     */
    val pageFlow: Flow<Flow<PagedSource.ResultPage<Int, Any>>>
        get() = combine(categoriesFlow, filterFlow, combinePageFlow())
            .mapPageFlow(this)
            .flowOn(Dispatchers.IO)

    fun request() {
        viewModelScope.launch {
            try {
                // A null name becomes "" and a null order becomes 0.
                categoriesFlow.emit(categoryRepository.get().map { model -> CategoryModel(model.id, model.name.orEmpty(), model.order ?: 0) })
            } catch (error: Throwable) {
                // Placeholder category so the combined page flow still gets a value
                categoriesFlow.emit(listOf(CategoryModel(0, "", 0)))
                error.printStackTrace()
            }
        }

        // Both calls launch their own coroutines, so they do not wait for the category load.
        requestDrafts()
        requestImprovementWidget()
    }

    fun onFilterChange(categoriesIds: List<Int>) {
        viewModelScope.launch {
            filterFlow.emit(TaskFilterModel(categoriesIds))
        }
    }

    private fun requestImprovementWidget() {
        viewModelScope.launch {
            // If success is not an ImprovementCountDto, the cast throws and the catch emits 0. A
            // null count emits nothing.
            try {
                (tasksApiService.getImprovementCount().success as ImprovementCountDto).count?.let { improvementsFlow.emit(it) }
            } catch (error: Throwable) {
                improvementsFlow.emit(0)
                error.printStackTrace()
            }
        }
    }

    private fun requestDrafts() {
        viewModelScope.launch {
            updateDraftsFlow.emit(Unit)
        }
    }

    /**
     * Each Unit on updateDraftsFlow drives the mapDrafts chain, and each read of this getter
     * builds a new chain.
     */
    val drafts: Flow<List<TaskDraftModel>> get() = updateDraftsFlow.mapDrafts(this)
    val improvementCount: MutableSharedFlow<Int> get() = improvementsFlow

    fun deleteDraft(draftId: Int) {
        viewModelScope.launch {
            try {
                draftRepository.deleteDraft(draftId)
                // Emitted only after the delete returns, so the drafts refresh only when deletion
                // succeeds.
                updateDraftsFlow.emit(Unit)
            } catch (error: Throwable) {
                error.printStackTrace()
            }
        }
    }

    fun deleteTask(id: Int) {
        viewModelScope.launch {
            try {
                taskRepository.deleteTasks(listOf(id))
            } catch (error: Throwable) {
                error.printStackTrace()
            }
        }
    }

    fun clearAnalyticSentFlag(ids: List<Int>) {
        viewModelScope.launch {
            draftRepository.clearAnalyticSentFlag(ids)
        }
    }
}
