/*
 * Runs the search screen for one module. Query text goes into a state flow, and getItemsFlow maps
 * each query to result groups keyed by a group UI model. A second, shared flow carries one content
 * type to expand; getExpandedItemsFlow fetches only that type for the current query. Both result
 * flows run repository calls on the IO dispatcher and fall back to local items when the remote
 * call throws.
 */
package com.elberex.learningprograms.screens.learning_items_list.search

import androidx.lifecycle.viewModelScope
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.learningprograms.data.models.LearningSearchModel
import com.elberex.learningprograms.data.repository.LearningSearchRepository
import com.elberex.learningprograms.screens.learning_items_list.model.LearningSearchGroupUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class LearningItemsSearchViewModel(
    private val networkStateProvider: NetworkStateProvider,
    private val searchRepository: LearningSearchRepository
) : ElberexViewModel() {
    /**
     * Updated from the network provider on each query emission, so it shows connectivity as of the
     * last search rather than live.
     */
    val isOnlineFlow = MutableStateFlow(true)
    private val searchFlow = MutableStateFlow("")
    /**
     * Has no replay, so a type emitted while getExpandedItemsFlow has no collector is lost, unlike
     * searchFlow, which keeps the latest query.
     */
    private val expandFlow = MutableSharedFlow<String?>()

    fun getItemsFlow(moduleId: Int): Flow<Map<LearningSearchGroupUiModel, List<LearningSearchModel>>> {
        return searchFlow.map { query ->
            isOnlineFlow.emit(networkStateProvider.isConnected())
            val items = when {
                // Queries shorter than three characters are not searched
                query.length < 3 -> emptyList()
                else -> {
                    // Falls back to local items when the remote search fails
                    flow {
                        emit(searchRepository.getGroupedItems(moduleId, query))
                    }.catch {
                        emit(searchRepository.getLocalItems(moduleId, null, query))
                    }.first()
                }
            }
            // If two groups produce equal keys, associate keeps the later group's items.
            items.associate {
                LearningSearchGroupUiModel(
                    type = it.contentType,
                    order = getOrderByType(it.contentType),
                    count = it.count
                ) to it.items
            }
        }.flowOn(Dispatchers.IO)
    }

    fun getExpandedItemsFlow(moduleId: Int): Flow<Map<LearningSearchGroupUiModel, List<LearningSearchModel>>> {
        return expandFlow.map { contentType ->
            val items = when {
                contentType == null -> emptyList()
                else -> {
                    // Falls back to local items when the remote request fails
                    flow {
                        // Reads searchFlow.value when the type arrives, so the expansion uses
                        // whatever query is current at that moment.
                        emit(searchRepository.getItems(moduleId, listOf(contentType), searchFlow.value))
                    }.catch {
                        emit(searchRepository.getLocalItems(moduleId, listOf(contentType), searchFlow.value))
                    }.first()
                }
            }
            items.associate {
                LearningSearchGroupUiModel(
                    type = it.contentType,
                    order = getOrderByType(it.contentType),
                    count = it.count
                ) to it.items
            }
        }.flowOn(Dispatchers.IO)
    }

    fun requestQuery(query: String) {
        viewModelScope.launch {
            searchFlow.emit(query)
            // Emitting null after each new query makes the expanded flow produce an empty map,
            // clearing any group expanded under the old query.
            expandFlow.emit(null)
        }
    }

    fun requestExpandItems(type: String) {
        viewModelScope.launch {
            expandFlow.emit(type)
        }
    }

    /**
     * Gives "trajectory" the rank 0 and "learning_programs" the rank 1; every other type gets 3,
     * so all other types share one rank.
     */
    private fun getOrderByType(type: String): Int {
        return when (type) {
            "trajectory" -> 0
            "learning_programs" -> 1
            else -> 3
        }
    }
}
