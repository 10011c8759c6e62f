/*
 * Backs an events list screen by merging a manual reload trigger with the current filter into
 * per-tab list state, and by turning user actions into emissions on shared flows. A join or a
 * request() call emits on requestFlow, which re-runs both the list pipeline and the event-types
 * lookup. Query and filter changes replace the filter value while keeping the part they do not
 * touch. A favorite toggle is first broadcast on favoriteUpdateFlow and then saved. requestFlow
 * keeps no replay, so collectors must subscribe before request() is called or that first trigger
 * is lost.
 */
package com.elberex.events.screens.home.list

import androidx.lifecycle.viewModelScope
import com.elberex.common_utils.notification.Message
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.paging.PagedSource
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.eventsFavorite
import com.elberex.events.R
import com.elberex.events.data.models.EventTab
import com.elberex.events.data.repository.EventModel
import com.elberex.events.data.repository.EventTypeModel
import com.elberex.events.data.repository.EventsRepository
import com.elberex.events.screens.home.data.EventsFilterQuery
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class EventsListViewModel(
    internal val eventsRepository: EventsRepository,
    private val favoriteRepository: FavoritesService,
    private val isNewEntityRepository: IsNewEntityRepository
) : ElberexViewModel() {

    class FavoriteState(val id: Int, val value: Boolean)
    class EventListState(
        val plans: Flow<PagedSource.ResultPage<Int, EventModel>?>,
        val events: Flow<PagedSource.ResultPage<Int, EventModel>?>,
        val state: State,
    ) {

        sealed class State {
            class Search(val query: String, val submit: Boolean) : State()
            class List : State()
            class Filter : State()
        }
    }

    /**
     * With no replay or buffer, emit suspends until current collectors take the value, and combine
     * emits nothing until this flow has emitted at least once.
     */
    private val requestFlow = MutableSharedFlow<Unit>()
    private val _reloadPageFlow = MutableSharedFlow<Unit>()
    val reloadPageFlow: Flow<Unit> = _reloadPageFlow
    private val favoriteStateFlow = MutableSharedFlow<FavoriteState>()
    val favoriteUpdateFlow: Flow<FavoriteState> = favoriteStateFlow

    /**
     * The starting filter has no required flag, no statuses, no type ids and no search text.
     */
    private val filterFlow = MutableStateFlow(
        EventsFilterQuery(false, emptyList(), emptyList(), null)
    )
    val filterFLow: Flow<EventsFilterQuery> = filterFlow

    fun getEventsRequestFlow(
        tab: EventTab
    ): Flow<EventListState> {
        // Every emission from either source calls a new per-tab closure with the latest trigger
        // and filter, so each tab gets its own pipeline.
        return requestFlow.combine(
            filterFLow,
            EventsListViewModelGetEventsRequestFlowClosure(tab, this)
        )
    }


    fun onFavoriteClick(item: EventModel, value: Boolean) {
        viewModelScope.launch {
            // Listeners see the new favorite value before the repository update runs.
            favoriteStateFlow.emit(FavoriteState(item.id, value))
            val bean = eventsFavorite(item.id, item.name, value)
            favoriteRepository.updateFavorite(bean)
        }
    }

    fun onJoinClick(moduleId: Int, model: EventModel) {
        viewModelScope.launch {
            try {
                eventsRepository.join(model.id, null)
                // Only events flagged as new are registered with the is-new repository, keyed by
                // "events" and the event id under the given module.
                if (model.status.isNew) {
                    isNewEntityRepository.addEvent(
                        moduleId,
                        IsNewEntityRepository.EventType.IsNew,
                        listOf(EntityKey("events", model.id))
                    )
                }
                // The reload runs only after the join and any is-new marking succeed; any
                // throwable skips it and shows an error message instead.
                requestFlow.emit(Unit)
                message(Message.Resource(R.string.events_event_moved_hint))
            } catch (exception: Throwable) {
                message(CommonMessage.error(exception))
            }
        }
    }

    fun request() {
        viewModelScope.launch {
            requestFlow.emit(Unit)
        }
    }

    fun onQueryChange(query: String?) {
        viewModelScope.launch {
            with(filterFlow.value) {
                // An unchanged query emits nothing. Null counts as a value, so clearing "a" to
                // null emits a new filter.
                if (search != query) {
                    filterFlow.emit(
                        EventsFilterQuery(isRequired, statuses, typeIds, query)
                    )
                }
            }
        }
    }

    fun onFilterChange(options: List<FilterOption>) {
        viewModelScope.launch {
            with(filterFlow.value) {
                // The parsed options replace the required flag, statuses and type ids, while the
                // current search text is carried over.
                val q = EventsFilterQuery.from(options)
                this@EventsListViewModel.filterFlow.emit(
                    EventsFilterQuery(q.isRequired, q.statuses, q.typeIds, this.search)
                )
            }
        }
    }

    fun getEventTypesFlow(): Flow<List<EventTypeModel>> {
        // Event types are fetched again on every request trigger and not before the first one.
        return requestFlow.map {
            eventsRepository.getEventTypes()
        }
    }

}
