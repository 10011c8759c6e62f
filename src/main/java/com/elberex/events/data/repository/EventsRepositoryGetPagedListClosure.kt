/*
 * Loads one page of events for a filter from the server, converts it to models and, for the
 * default filter, mirrors it into a local cache that is read back when the request fails. The
 * filter becomes a request body of flags, status codes, type ids and search text. A page number
 * goes in and a page with data and next and previous keys comes out. Errors for other filters are
 * returned inside the page, not thrown.
 */
package com.elberex.events.data.repository

import com.elberex.core.paging.PagedSource
import com.elberex.core.services.CodeException
import com.elberex.core.takeNotEmpty
import com.elberex.core.toInt
import com.elberex.events.data.api.EventsPostDto
import com.elberex.events.data.db.tables.EventTable
import com.elberex.events.data.models.EventStatus
import kotlin.coroutines.cancellation.CancellationException

/**
 * Is itself a suspend function of the page number, so a paging source can call it directly; the
 * repository supplies the API, cache and lookup providers through with(repository).
 */
internal class EventsRepositoryGetPagedListClosure(
    private val filter: EventsRepository.Filter,
    private val repository: EventsRepository
) : suspend (Int) -> PagedSource.Page<Int, EventModel> {

    override suspend fun invoke(page: Int): PagedSource.Page<Int, EventModel> {
        with(repository) {
            try {
                // Each status is sent as a fixed integer code, Available 0 up to Missed 6; an
                // empty list is left out of the request.
                val statuses: List<Int> = filter.statuses.map { status ->
                    when (status) {
                        is EventStatus.Available -> 0
                        is EventStatus.Requested -> 1
                        is EventStatus.Confirmed -> 2
                        is EventStatus.WaitConfirm -> 3
                        is EventStatus.Participated -> 4
                        is EventStatus.Rejected -> 5
                        is EventStatus.Missed -> 6
                    }
                }
                val isClosed: Int = filter.isClosed.toInt()
                // Required is sent only when true; false and null both omit the field.
                val isRequired: Int? = filter.isRequired.takeIf { it == true }
                    ?.toInt()
                // Omitted when withDate is null or the filter is closed; otherwise the negated
                // flag is sent, so withDate true sends false.toInt().
                val isBuiltIn: Int? = filter.withDate
                    ?.let { withDate ->
                        (!withDate).takeIf { !filter.isClosed }
                            ?.toInt()
                    }
                val body = EventsPostDto(
                    events = null,
                    filters = EventsPostDto.Filter(
                        isClosed = isClosed,
                        required = isRequired,
                        planing = isBuiltIn,
                        userStatus = statuses.takeIf { it.isNotEmpty() },
                        eventType = filter.typeIds.takeIf { it.isNotEmpty() }
                    ),
                    textQuery = filter.search.takeNotEmpty()
                )
                val response = eventsApi.getEvents(body, page)
                // A server error comes as an answer without success; it fails like a network error.
                if (response.success == null) throw CodeException(response.error?.code ?: 0)
                val eventsAsEventList = response.success?.events?.map { event ->
                    event.toListTable()
                } ?: emptyList()
                val eventsIds = eventsAsEventList.map(EventTable::id)
                // Known event ids returned by the sessions provider become a lookup map that
                // toModel uses for each row.
                val iterableIds = sessionsProvider.getKnownEventIds(eventsIds)
                val mapIds = iterableIds.associateTo(LinkedHashMap()) {
                    it to true
                }
                val data = eventsAsEventList.map { event ->
                    event.toModel(mapIds)
                }

                //cache if request default
                if (filter.isDefault) {
                    val filterHash = filter.hashCode()

                    //delete old data
                    if (page <= 1) {
                        // Only the first page clears old cached rows for this filter hash, so
                        // later pages append to them.
                        eventsListProvider.clearByFilterHash(filterHash)
                    }
                    // Order places rows across pages: with perPage 20 and page 2 the first row
                    // gets 40; a missing perPage gives just the index.
                    eventsAsEventList.forEachIndexed { index, eventListTable ->
                        eventListTable.order = index + ((response.success?.meta?.pagination?.perPage ?: 0) * page)
                        eventListTable.filterHash = filterHash
                    }

                    eventsListProvider.addList(eventsAsEventList)
                }
                val nextPage = response.success?.meta?.nextPage()
                // The previous key is page minus one only when positive, so page 1 has none.
                val result = PagedSource.Page(
                    data,
                    nextPage,
                    (page - 1).takeIf { it > 0 })
                return result
            } catch (ex: Throwable) {
                // Cancellation is rethrown so a cancelled load is not answered from the cache.
                if (ex is CancellationException) throw ex

                //load from db cached data
                if (filter.isDefault) {
                    ex.printStackTrace()
                    val filterHash = filter.hashCode()
                    // The whole cache for this filter comes back as one page without next or
                    // previous keys, whatever page was asked for.
                    val eventsAsEventList = eventsListProvider.getByFilterHash(filterHash)
                    val eventsIds = eventsAsEventList.map(EventTable::id)
                    val iterableIds = sessionsProvider.getKnownEventIds(eventsIds)
                    val mapIds = iterableIds.associateTo(LinkedHashMap()) {
                        it to true
                    }
                    //update favorite fields
                    val favorites = favoriteRepository.getFavorites(
                        type = "event",
                        ids = eventsIds
                    )
                    // Favorite flags are read again and written onto cached rows; a row is
                    // favorite only if its id is in this map.
                    val favoriteIds = favorites
                        .associateTo(LinkedHashMap()) {
                            it.entityId to true
                        }

                    return PagedSource.Page(
                        eventsAsEventList.map { event ->
                            event.also {
                                it.isFavorite = favoriteIds[it.id] == true
                            }.toModel(mapIds)
                        },
                        null,
                        null
                    )
                }

                // No cache for other filters: the error goes to the caller with an empty page.
                return PagedSource.Page(emptyList(), null, null, ex)
            }
        }
    }
}
