/*
 * Turns typed search strings into a stream of paged result flows. query emits each string on a
 * shared flow from the view model scope. Every collector of getItems maps each string to a
 * repository page flow for its module type, or to null when the string is too short. A string
 * emitted while nobody collects is dropped, because the shared flow has no replay.
 */
package com.elberex.profile.screens.search.page

import androidx.lifecycle.viewModelScope
import com.elberex.common.features.configuration.configuration.data.repository.ModuleType
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.paging.PagedSource
import com.elberex.profile.data.GlobalSearchRepository
import com.elberex.profile.data.models.SearchItemModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class GlobalSearchViewModel(private val repository: GlobalSearchRepository): ElberexViewModel() {

    /**
     * With no buffer, emit suspends until every current collector has taken the value.
     */
    private val query = MutableSharedFlow<String>()

    fun getItems(type: ModuleType?): Flow<Flow<PagedSource.ResultPage<Int, SearchItemModel>>?> {
        return object : Flow<Flow<PagedSource.ResultPage<Int, SearchItemModel>>?> {
            override suspend fun collect(collector: FlowCollector<Flow<PagedSource.ResultPage<Int, SearchItemModel>>?>) {
               // Each collection subscribes on its own, so the repository is queried once per
               // string per collector. For example, "ab" emits null, and "abc" emits
               // getPageByType(type, "abc").
               query.collect {
                   // Queries shorter than three characters yield no result flow
                   val itemsFlow = if (it.length >= 3) {
                       repository.getPageByType(type, it)
                   } else {
                       null
                   }
                   collector.emit(itemsFlow)
               }
            }
        }
    }

    fun query(string: String) {
        viewModelScope.launch {
            query.emit(string)
        }
    }
}
