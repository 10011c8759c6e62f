/*
 * Loads search module types on demand: request sends a signal into a shared flow, and each
 * collector of types fetches the types from the repository once per signal.
 */
package com.elberex.profile.screens.search

import androidx.lifecycle.viewModelScope
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.profile.data.GlobalSearchRepository
import com.elberex.profile.data.models.SearchModuleType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class GlobalSearchPagerViewModel(
    private val repository: GlobalSearchRepository
) : ElberexViewModel() {

    /**
     * Получение элементов паджинатора
     */
    val types: Flow<List<SearchModuleType>>
        get() = requestFlow
            .map {
                // A failed load yields an empty list instead of ending the flow, so later requests
                // still reach the repository.
                try {
                    repository.getTypes()
                } catch (t: Throwable) {
                    t.printStackTrace()
                    emptyList<SearchModuleType>()
                }
            }

    /**
     * Запрос элементов паджинатора
     */
    fun request() {
        // emit is a suspending call, so it runs in a coroutine tied to the view model's lifetime.
        viewModelScope.launch {
            requestFlow.emit(Unit)
        }
    }

    /**
     * With no replay, a signal sent while nothing collects types is lost, so collection must start
     * before request is called.
     */
    private val requestFlow = MutableSharedFlow<Unit>()
}
