/*
 * Backs a dashboard screen by turning signal emissions into data streams for the UI. Three shared
 * flows carry only Unit: requestUpdate signals the widgets, requestAnyData signals the avatar, and
 * both methods, plus every repository change of "new" markers, signal the toolbar. Each getter
 * maps its signal to a fresh interactor or repository read, with the widget and avatar reads
 * running on the IO dispatcher. The other methods pass single actions to the interactor, and like
 * failures are reported through message.
 */
package com.elberex.profile.screens.dashboard

import androidx.lifecycle.viewModelScope

import com.elberex.common_api.data.model.FileModel
import com.elberex.core.data.Reward
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.view.results_widget.Widget
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.profile.screens.profile.ProfileMainInteractor
import com.elberex.user_api.data.UserRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

class DashboardViewModel(
        private val interactor: ProfileMainInteractor,
        private val userRepository: UserRepository,
        private val moduleProvider: ModuleDescriptionProvider,
        private val moduleAvailabilityProvider: ModuleAvailabilityProvider,
        private val networkProvider: NetworkStateProvider,
        private val isNewRepository: IsNewEntityRepository,
        ) : ElberexViewModel() {

    /**
     * Keeps the last request for a collector that subscribes after it: the widgets are collected on
     * the IO dispatcher, which may subscribe only after onResume has asked, and that load was lost.
     */
    private val requestFlow = MutableSharedFlow<Unit>(replay = 1)
    /**
     * Neither this nor the avatar signal replays or buffers, so an emission made while nothing
     * collects is dropped and reaches only collectors already subscribed.
     */
    private val updateToolbarFlow = MutableSharedFlow<Unit>()
    private val updateAvatarFlow = MutableSharedFlow<Unit>()

    init {
        // Any change of "new" markers refreshes the toolbar.
        viewModelScope.launch {
            isNewRepository.getUpdateFlow().collect {
                updateToolbarFlow.emit(Unit)
            }
        }
    }

    fun requestAnyData() {
        viewModelScope.launch {
            updateAvatarFlow.emit(Unit)
            updateToolbarFlow.emit(Unit)
        }
    }

    fun requestUpdate() {
        viewModelScope.launch {
            requestFlow.emit(Unit)
            updateToolbarFlow.emit(Unit)
            // This starts only after both emits return, and each emit can wait on slow collectors.
            isNewRepository.update()
        }
    }

    /**
     * Each collector gets its own upstream, so the widgets load again for every subscriber on
     * every request, and once for the last request made before it subscribed.
     */
    fun getWidgetsFlow(): Flow<List<Widget>> = requestFlow.map {
        interactor.getWidgets()
    }.flowOn(Dispatchers.IO)

    fun getUserAvatar(): Flow<FileModel> = updateAvatarFlow.map {
        // The user is read again on every signal, so the avatar follows the repository state at
        // the time of that signal.
        userRepository.getUser().avatar
    }.flowOn(Dispatchers.IO)

    /**
     * Nothing is emitted when the module has no description; otherwise isNew is true only for a
     * positive count (0 gives false, 3 gives true), and messages is always null here.
     */
    fun getToolbarFlow(moduleId: Int): Flow<ToolbarState> = updateToolbarFlow.mapNotNull {
        moduleProvider.getModuleDescription(moduleId)?.let { module ->
            ToolbarState(module.title, isNewRepository.getIsNewCount(moduleId) > 0, null)
        }
    }

    fun isOnline(): Boolean = networkProvider.isConnected()

    fun sendRewardIsNew(moduleId: Int, reward: Reward) {
        viewModelScope.launch {
            interactor.sendRewardIsNew(moduleId, reward)
        }
    }

    fun getExternalLinkFlow(moduleId: Int, entityId: Int, url: String, useTokenIntegration: Boolean): Flow<String> =
        flow {
            // The flow is cold, so every collection clears the marker before fetching the link,
            // and if clearing throws, no link is emitted.
            interactor.clearInfoIsNew(moduleId, entityId)
            emit(interactor.getExternalLink(url, useTokenIntegration))
        }

    suspend fun getEmployeeDetailArgs(id: Int): List<EmployeeListBean> {
        return interactor.getEmployeeDetailArgs(id)
    }

    suspend fun updateFavorite(entityType: String, id: Int) {
        interactor.updateFavorite(entityType, id)
    }

    fun sendLike(id: Int, like: Int, callback: () -> Unit) {
        viewModelScope.launch {
            try {
                val result = interactor.sendLike(id, like)

                // Only a success value of 1 runs the callback; any other value, such as 0, shows
                // the no-network message, and a thrown error shows a generic error message.
                if (result.success == 1) {
                    callback()
                } else {
                    message(CommonMessage.NoNetworkError())
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                message(CommonMessage.error(t))
            }
        }
    }

    /**
     * As a plain class rather than a data class, two states with equal fields do not compare
     * equal.
     */
    class ToolbarState(
            val title: String,
            val isNew: Boolean,
            val messages: Messages?
    ) {
        class Messages(
                val count: Int
        )
    }
}
