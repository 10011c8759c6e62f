/*
 * Converts each page snapshot of SessionModel items into SessionUiModel items for one event and
 * sends it downstream. Each session's days get a flag based on the event's visit-confirmation
 * status. Page requests coming back from the UI are mapped to the source models before they reach
 * the source.
 */
package com.elberex.events.screens.details

import com.elberex.core.paging.PagedSource
import com.elberex.events.data.models.DayUiModel
import com.elberex.events.data.models.SessionUiModel
import com.elberex.events.data.repository.EventModel
import com.elberex.events.data.repository.SessionModel

import kotlinx.coroutines.flow.FlowCollector

class SessionPagesCollector(
    private val collector: FlowCollector<PagedSource.ResultPage<Int, SessionUiModel>>,
    private val event: EventModel
) : FlowCollector<PagedSource.ResultPage<Int, SessionModel>> {
    override suspend fun emit(value: PagedSource.ResultPage<Int, SessionModel>) {
        val userState = event.status.userState
        val confirmVisit = event.status.confirmVisit

        // True when visit confirmation is not required, or when the user is Confirmed,
        // WaitConfirm, Participated or Missed. For example, confirmVisit true with any other state
        // gives false.
        val showAll = run {
            !(confirmVisit && (userState is EventModel.Status.State.Confirmed
                    || userState is EventModel.Status.State.WaitConfirm
                    || userState is EventModel.Status.State.Participated
                    || userState is EventModel.Status.State.Missed).not())
        }

        // A day's flag is set when it is a host day or showAll holds, so with showAll false only
        // host days get it.
        val converter = { src: SessionModel -> SessionUiModel(
            src,userState,confirmVisit,src.days.map { DayUiModel(it,it.isHost || showAll) })}

        // Maps UI items back to source models for this emission only. It is filled only while
        // converting value.pages, not value.page, and lookups depend on SessionUiModel equality.
        val map = mutableMapOf<SessionUiModel, SessionModel>()
        val converted = PagedSource.ResultPage<Int, SessionUiModel>(
            PagedSource.Page(
                value.page.items.map(converter),
                value.page.next,
                value.page.prev,
                value.page.error
            ),
            value.pages.mapValues { (_, page) ->
                PagedSource.Page(
                    page.items.map {
                        // Records the pair so the request lambda can rebuild Next, Prev, Reload
                        // and Reset with source models. Any item not found in the map is dropped
                        // by mapNotNull.
                        converter(it)
                            .also { ui ->
                                map[ui] = it
                            }
                    },
                    page.next,
                    page.prev,
                    page.error
                )
            }
        ) { request ->
            value.request(
                when (request) {
                    is PagedSource.Request.Next -> PagedSource.Request.Next(request.items.mapNotNull { map[it] })
                    is PagedSource.Request.Prev -> PagedSource.Request.Prev(request.items.mapNotNull { map[it] })
                    is PagedSource.Request.Reload -> PagedSource.Request.Reload(request.items.mapNotNull { map[it] })
                    is PagedSource.Request.Reset -> PagedSource.Request.Reset(request.items.mapNotNull { map[it] })
                }
            )
        }
        collector.emit(converted)
    }
}
