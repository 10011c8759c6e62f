/*
 * Serves track details and the rewards-button flag from one trigger flow: request emits into
 * requestFlow, and every collector of either returned flow runs its lookup once per emission.
 */
package com.elberex.myteam.screens.materials_tab.track_details

import androidx.lifecycle.viewModelScope
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.myteam.data.models.TrackDetailsModel
import com.elberex.myteam.services.MyTeamApiService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class TrackDetailsViewModel(
    val repository: MyTeamApiService,
    val moduleRepository: ModuleAvailabilityProvider,
) : ElberexViewModel() {

    /**
     * No replay or buffer, so an emission made before anything collects is dropped; collectors
     * must be active before request is called.
     */
    private val requestFlow = MutableSharedFlow<Unit>()

    fun getTrackDetails(
        trackId: Int,
        userId: Int,
        managerId: Int,
    ): Flow<TrackDetailsModel?> = requestFlow.map {
        repository.getUserTrackDetails(trackId, userId, managerId)
    }

    fun request() {
        viewModelScope.launch {
            requestFlow.emit(Unit)
        }
    }

    fun getRewardButton(): Flow<Boolean> {
        return requestFlow.map {
            moduleRepository.isModuleAvailable("achievements")
        }
    }
}
