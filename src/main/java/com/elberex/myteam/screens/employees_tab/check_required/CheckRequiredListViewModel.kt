/*
 * Loads check-required attempts page by page for one manager and content type, and publishes each
 * outcome on attemptListFlow. The flow starts as Loading; request never emits Loading again, only
 * Success or Error. Each call runs on viewModelScope and merges the new page into loadedItems. On
 * the first success it also looks up the module whose first content type matches, then reuses that
 * cached module for later pages.
 */
package com.elberex.myteam.screens.employees_tab.check_required

import androidx.lifecycle.viewModelScope
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.myteam.data.models.MaterialAttemptModel
import com.elberex.myteam.data.models.MaterialAttemptModuleModel
import com.elberex.myteam.usecase.GetCheckRequiredListUseCase
import com.elberex.myteam.usecase.GetModuleListUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CheckRequiredListViewModel(
    private val getAttemptsUseCase: GetCheckRequiredListUseCase,
    private val getModulesUseCase: GetModuleListUseCase
) : ElberexViewModel() {

    private var module: MaterialAttemptModuleModel? = null

    val attemptListFlow = MutableStateFlow<Result>(Result.Loading())

    private var loadedItems: List<MaterialAttemptModel> = listOf()

    /**
     * Pages are 1-based; page 1 starts a fresh list, later pages append to the last loaded items.
     */
    fun request(page: Int, managerId: Int, contentType: String, query: String = "") {
        viewModelScope.launch {
            try {
                // Page 1, or any lower value, discards earlier items, so a new search or refresh
                // starts from an empty list.
                val items = if (page > 1) loadedItems else listOf()
                val result =
                    getAttemptsUseCase.execute(
                        GetCheckRequiredListUseCase.Arguments(
                            contentType = contentType,
                            page = page,
                            managerId = managerId,
                            search = query
                        )
                    )
                // Duplicates are removed through a set, keeping the first occurrence in order; for
                // example, loaded [a, b] plus page [b, c] gives [a, b, c].
                val responseItems = items.plus(result.items).toSet().toList()

                // If no module matches, error() throws an IllegalStateException, which the catch
                // below turns into an Error result.
                val module = module ?: run {
                    val modules = getModulesUseCase.execute(managerId)
                    val materialAttemptModuleModel = MaterialAttemptModuleModel(
                        modules.firstOrNull {
                            it.contentTypes.firstOrNull() == contentType
                        } ?: error("module for $contentType is unavailable"),
                        result.totalCount
                    )
                    module = materialAttemptModuleModel
                    materialAttemptModuleModel
                }

                // The total is refreshed on every page, including when the cached module is
                // reused.
                module.itemsCount = result.totalCount
                loadedItems = responseItems
                // isLastPage compares the requested page with the page count; for example, page 3
                // of 3 pages is the last one. An empty query is reported as a null search.
                attemptListFlow.emit(
                    Result.Success(
                        page = page,
                        module = module,
                        items = responseItems,
                        isLastPage = page >= result.pages,
                        search = query.ifEmpty { null }
                    )
                )
            } catch (th: Throwable) {
                // Nothing is stored before this point on failure, so loadedItems and the cached
                // module keep their previous values.
                attemptListFlow.emit(Result.Error(th))
            }
        }
    }

    sealed class Result {

        class Loading : Result()

        class Success(
            val page: Int,
            val module: MaterialAttemptModuleModel,
            val items: List<MaterialAttemptModel>,
            val isLastPage: Boolean,
            val search: String?
        ) : Result()

        class Error(val throwable: Throwable) : Result()
    }
}
