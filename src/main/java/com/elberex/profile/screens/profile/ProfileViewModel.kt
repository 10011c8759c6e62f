/*
 * Exposes the profile header and action list as flows that recompute from local user and favorites
 * data each time a shared signal fires. request re-emits the signal to reread local data. fetch
 * first refreshes favorites and the user on IO, then emits so both flows reread; if either refresh
 * throws, no signal is emitted and the error is reported instead.
 */
package com.elberex.profile.screens.profile

import androidx.lifecycle.viewModelScope
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.user_api.data.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class ProfileViewModel(
    private val favoritesService: FavoritesService,
    private val userRepository: UserRepository
) : ElberexViewModel() {
    /**
     * Replays the latest emission, so a collector of getUser or getActions that starts after
     * request or fetch has emitted still reads the current local data.
     */
    private val updateFlow = MutableSharedFlow<Unit>(replay = 1)

    fun getUser(): Flow<ProfileInfo> {
        return updateFlow.map {
            val local = userRepository.getUser()
            // The name puts the last name first, so lastName "B" and firstName "A" give "B A".
            ProfileInfo(local.avatar, "${local.lastName} ${local.firstName}")
        }
            .flowOn(Dispatchers.IO)
    }

    fun getActions(): Flow<List<ProfileAction>> {
        return updateFlow
            .map {
                val favorites = favoritesService.getFavorites()
                // Only the Favorites entry depends on data, carrying the current favorites count;
                // the list order is fixed.
                listOf(
                    ProfileAction.Favorites(favorites.size),
                    ProfileAction.Info(),
                    ProfileAction.Settings(),
                    ProfileAction.Downloads(),
                )
            }
            .flowOn(Dispatchers.IO)
    }

    fun request() {
        viewModelScope.launch {
            updateFlow.emit(Unit)
        }
    }

    fun fetch() {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    favoritesService.fetch()

                    // Runs only after favoritesService.fetch returns, since both calls are
                    // sequential in one block.
                    userRepository.fetch(true)
                }
                // Reached only when both refreshes succeed, so collectors reread data that was
                // just fetched.
                updateFlow.emit(Unit)
            } catch (e: Throwable) {
                message(CommonMessage.error(e))
                e.printStackTrace()
            }
        }
    }
}
