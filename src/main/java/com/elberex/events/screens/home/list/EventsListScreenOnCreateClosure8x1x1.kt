/*
 * Joins the view model's plans and events paged streams and, on each emission, turns each stream's
 * source pages into pages of UI models for its adapter. A map built during each conversion links
 * every UI model back to its source model. Page requests from the adapter are translated through
 * that map and passed to the source's own request function. Each adapter's commit callback runs
 * every listener in onAdapterCommitListeners.
 */
package com.elberex.events.screens.home.list

import com.elberex.core.paging.PagedSource
import com.elberex.events.data.repository.EventModel
import com.elberex.events.screens.home.data.EventListUiModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine

internal class EventsListScreenOnCreateClosure8x1x1(
    private val state: EventsListViewModel.EventListState,
    private val plansAdapter: EventListAdapter,
    private val eventAdapter: EventListAdapter,
    private val onAdapterCommitListeners: List<() -> Unit>
) : suspend (CoroutineScope) -> Unit {

    /**
     * Suspends in collect until the combined flow completes or the calling coroutine is cancelled.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // combine emits nothing until both plans and events have produced a value. After that it
        // reruns this block with the latest pair whenever either changes, so both adapters get new
        // data even when only one stream changed.
        combine(state.plans, state.events) { plans, events ->
            val plansResult = plans
                ?.let { plansPages ->
                    // UI model -> source model, used to translate page requests back
                    val map = mutableMapOf<EventListUiModel, EventModel>()

                    // The map is new on each emission, so requests resolve only against items of
                    // the latest result. Request items missing from it are dropped by mapNotNull:
                    // a request with 3 items, 1 of them unknown, forwards 2. The request type
                    // (Next, Prev, Reload, Reset) is kept as it was.
                    return@let PagedSource.ResultPage(
                        page = PagedSource.Page(
                            items = plansPages.page.items.map {
                                // Current-page items are built without being put in the map. A
                                // request resolves them only if they are equal to an item
                                // registered from pages.
                                EventListUiModel(
                                    item = it,
                                    isFavorite = it.isFavorite
                                )
                            },
                            next = plansPages.page.next,
                            prev = plansPages.page.prev,
                            error = plansPages.page.error
                        ),
                        pages = plansPages.pages.mapValues {
                            // Each item of each cached page is recorded against its new UI model.
                            // If two keys are equal, the later page item replaces the earlier
                            // value.
                            PagedSource.Page(
                                items = it.value.items.map { eventModel ->
                                    EventListUiModel(
                                        item = eventModel,
                                        isFavorite = eventModel.isFavorite
                                    ).apply { map[this] = eventModel }
                                },
                                next = it.value.next,
                                prev = it.value.prev,
                                error = it.value.error
                            )
                        },
                        request = {
                            val mappedRequest = it.items.mapNotNull(map::get)
                                .let { items ->
                                    when (it) {
                                        is PagedSource.Request.Next -> PagedSource.Request.Next(
                                            items
                                        )
                                        is PagedSource.Request.Prev -> PagedSource.Request.Prev(
                                            items
                                        )
                                        is PagedSource.Request.Reload -> PagedSource.Request.Reload(
                                            items
                                        )
                                        is PagedSource.Request.Reset -> PagedSource.Request.Reset(
                                            items
                                        )
                                    }
                                }

                            plansPages.request.invoke(mappedRequest)
                        }
                    )
                }

            // A null plans value skips the conversion and null is submitted. The callback, when
            // the adapter invokes it, runs the listeners in list order.
            plansAdapter.submitData(plansResult) { onAdapterCommitListeners.forEach { it() } }

            // Same conversion as for plans but with its own map, so event requests never resolve
            // against plan items.
            val eventsResult = events
                ?.let { eventPages ->
                    // UI model -> source model, used to translate page requests back
                    val map = mutableMapOf<EventListUiModel, EventModel>()

                    return@let PagedSource.ResultPage(
                        page = PagedSource.Page(
                            items = eventPages.page.items.map {
                                EventListUiModel(
                                    item = it,
                                    isFavorite = it.isFavorite
                                )
                            },
                            next = eventPages.page.next,
                            prev = eventPages.page.prev,
                            error = eventPages.page.error
                        ),
                        pages = eventPages.pages.mapValues {
                            PagedSource.Page(
                                items = it.value.items.map { eventModel ->
                                    EventListUiModel(
                                        item = eventModel,
                                        isFavorite = eventModel.isFavorite
                                    ).apply { map[this] = eventModel }
                                },
                                next = it.value.next,
                                prev = it.value.prev,
                                error = it.value.error
                            )
                        },
                        request = {
                            val mappedRequest = it.items.mapNotNull(map::get)
                                .let { items ->
                                    when (it) {
                                        is PagedSource.Request.Next -> PagedSource.Request.Next(
                                            items
                                        )
                                        is PagedSource.Request.Prev -> PagedSource.Request.Prev(
                                            items
                                        )
                                        is PagedSource.Request.Reload -> PagedSource.Request.Reload(
                                            items
                                        )
                                        is PagedSource.Request.Reset -> PagedSource.Request.Reset(
                                            items
                                        )
                                    }
                                }

                            eventPages.request.invoke(mappedRequest)
                        }
                    )
                }

            // The events adapter uses the same listeners, so a combined emission can run every
            // listener twice, once for each adapter.
            eventAdapter.submitData(eventsResult) { onAdapterCommitListeners.forEach { it() } }

        }.collect()
    }
}
