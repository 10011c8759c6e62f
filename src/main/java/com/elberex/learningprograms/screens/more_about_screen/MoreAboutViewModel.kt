/*
 * Streams one learning item to collectors of getLearningItem, reading it from the repository each
 * time requestContent emits a request. A true request refreshes the module before the read, and
 * repository work runs on the IO dispatcher.
 */
package com.elberex.learningprograms.screens.more_about_screen

import androidx.lifecycle.viewModelScope

import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.learningprograms.data.LearningItemId
import com.elberex.learningprograms.data.models.LearningItemModel
import com.elberex.learningprograms.data.repository.LearningItemsRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

class MoreAboutViewModel(private val repository: LearningItemsRepository, private val networkStateProvider: NetworkStateProvider) : ElberexViewModel() {

    /**
     * Has no replay, so requests emitted while no flow is being collected are lost.
     */
    private val requestFlow = MutableSharedFlow<Boolean>()

    suspend fun getLearningItem(moduleId: Int, id: Int, contentType: String): Flow<LearningItemModel> = requestFlow.mapNotNull { fetch ->
        if (fetch)
            repository.fetch(moduleId)
        // After a fetch the item is expected to exist
        repository.getItem(moduleId, LearningItemId.get(contentType, id))
            ?: if (fetch)
                throw IllegalStateException()
            else
                null
    }.flowOn(Dispatchers.IO)

    fun requestContent(fetch: Boolean) {
        viewModelScope.launch {
            requestFlow.emit(fetch)
        }
    }

    fun isOnline() = networkStateProvider.isConnected()
}
