/*
 * Supplies the events home screen with its tab list, toolbar state and per-tab counts as flows.
 * Tabs appear only after requestContent pushes a signal through a shared flow, which getScreens
 * maps to a fixed three-tab list. Toolbar state is read once per collection, while tab counts are
 * recomputed on IO after each repository update.
 */
package com.elberex.events.screens.home

import androidx.lifecycle.viewModelScope
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.events.data.models.EventTab
import com.elberex.events.data.repository.EventsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class EventsMainViewModel(
        private val eventsRepository: EventsRepository,
        private val isNewEntityRepository: IsNewEntityRepository,
        private val moduleProvider: ModuleDescriptionProvider
) : ElberexViewModel() {

    /**
     * With no replay, a signal emitted while nothing collects getScreens is dropped, so collectors
     * must subscribe before requestContent.
     */
    private val requestScreensFlow = MutableSharedFlow<Unit>()

    fun getScreens(): Flow<List<EventTab>> {
        return requestScreensFlow.map { listOf(EventTab.Assigned, EventTab.Available, EventTab.Completed) }
    }

    fun requestContent() {
        viewModelScope.launch { requestScreensFlow.emit(Unit) }
    }

    fun getToolbarState(moduleId: Int): Flow<ToolbarState> = flow {
        // An unknown module ends the flow with no emission, and a null title becomes an empty
        // string.
        val moduleDescription = moduleProvider.getModuleDescription(moduleId) ?: return@flow
        val hasIsNew = isNewEntityRepository.hasIsNew()
        emit(ToolbarState(moduleDescription.title ?: "", hasIsNew))
    }

    fun getIsNewByTab(moduleId: Int): Flow<TabsIsNew> {
        return isNewEntityRepository.getUpdateFlow().map {
            // If a name occurs more than once, associateBy keeps the last entry.
            val byName = isNewEntityRepository.getEventByName(
                    moduleId,
                    listOf(
                            IsNewEntityRepository.CountValue.Name.EventsAssigned,
                            IsNewEntityRepository.CountValue.Name.EventsAvailable
                    )
            ).associateBy { it.name }
            // Missing names count as 0: a result holding only EventsAssigned with value 3 gives
            // assigned 3 and available 0.
            TabsIsNew(
                    assigned = byName[IsNewEntityRepository.CountValue.Name.EventsAssigned]?.value ?: 0,
                    available = byName[IsNewEntityRepository.CountValue.Name.EventsAvailable]?.value ?: 0
            )
        }.flowOn(Dispatchers.IO)
    }

    class ToolbarState(val title: String, val isNew: Boolean)

    class TabsIsNew(val assigned: Int, val available: Int)
}
