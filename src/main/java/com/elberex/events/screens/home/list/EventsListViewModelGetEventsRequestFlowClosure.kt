/*
 * Builds the list state for one events tab from a filter query: it picks a Search, Filter or List
 * UI state, and returns early with empty flows while a search has not been submitted. Otherwise it
 * asks the repository for two paged lists that share the same statuses, types and search text but
 * differ in their first two filter flags. Both flows run on the IO dispatcher. The Completed tab
 * skips the second query and gets a single null page instead.
 */
package com.elberex.events.screens.home.list

import com.elberex.core.paging.PagedSource
import com.elberex.events.data.models.EventStatus
import com.elberex.events.data.models.EventTab
import com.elberex.events.data.repository.EventModel
import com.elberex.events.data.repository.EventsRepository
import com.elberex.events.screens.home.data.EventsFilterQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn

class EventsListViewModelGetEventsRequestFlowClosure(
    private val tab: EventTab,
    private val model: EventsListViewModel
) : suspend (Unit, EventsFilterQuery) -> EventsListViewModel.EventListState {
    override suspend fun invoke(unit: Unit, filters: EventsFilterQuery): EventsListViewModel.EventListState {
        // Sets the first flag of the main query and decides whether the second query runs at all.
        val isCompleted = tab is EventTab.Completed

        // Search wins over filters whenever search is non-null, and it counts as submitted only
        // above two characters: "ab" is not submitted, "abc" is.
        val state: EventsListViewModel.EventListState.State =
            if (filters.search != null) EventsListViewModel.EventListState.State.Search(
                filters.search,
                filters.search.length > 2
            )
            else if (filters.isRequired || filters.typeIds.isNotEmpty() || filters.statuses.isNotEmpty())
                EventsListViewModel.EventListState.State.Filter()
            else EventsListViewModel.EventListState.State.List()

        // Search not submitted yet: nothing is requested
        if (state is EventsListViewModel.EventListState.State.Search && !state.submit) {
            // The same one-element null flow fills both list slots.
            val hint = flowOf<PagedSource.ResultPage<Int, EventModel>?>(null)
            return EventsListViewModel.EventListState(hint, hint, state)
        }

        // Statuses chosen in the filters win; otherwise the tab's default applies, and the
        // Completed tab gets an empty list.
        val statuses = filters.statuses.ifEmpty { null }
            ?: when (tab) {
                is EventTab.Assigned -> listOf(EventStatus.Requested, EventStatus.Confirmed)
                is EventTab.Available -> listOf(EventStatus.Available)
                is EventTab.Completed -> listOf()
            }
        // True only when no status, type, required flag or search text is set.
        val isAllEvents = filters.statuses.isEmpty() && filters.typeIds.isEmpty()
                && !filters.isRequired && filters.search.isNullOrEmpty()

        // The main query passes isCompleted and true as its first two flags, and a null search
        // becomes "".
        val paged = model.eventsRepository.getPagedList(
            EventsRepository.Filter(
                isCompleted,
                true,
                filters.isRequired,
                statuses,
                filters.typeIds,
                filters.search ?: "",
                isAllEvents,
            )
        ).getFlow()

        // The secondary query uses false and false as its first two flags and otherwise the same
        // filter values.
        val otherItems = if (isCompleted) flowOf<PagedSource.ResultPage<Int, EventModel>?>(null)
        else model.eventsRepository.getPagedList(
            EventsRepository.Filter(
                false,
                false,
                filters.isRequired,
                statuses,
                filters.typeIds,
                filters.search ?: "",
                isAllEvents
            )
        ).getFlow()

        // Constructor order is secondary flow first, then main flow, then state.
        return EventsListViewModel.EventListState(
            otherItems.flowOn(Dispatchers.IO),
            paged.flowOn(Dispatchers.IO),
            state,
        )
    }
}
