/*
 * Turns a flow of session result pages into a flow of UI session pages for one event. The mapping
 * runs again each time the wrapped flow is collected.
 */
package com.elberex.events.screens.details

import com.elberex.core.paging.PagedSource
import com.elberex.events.data.models.SessionUiModel
import com.elberex.events.data.repository.EventModel
import com.elberex.events.data.repository.SessionModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EventDetailsViewModelRequestEventLambdaInlinedMapClosure3x1(
    private val flow : Flow<PagedSource.ResultPage<Int, SessionModel>>,
    private val event: EventModel
) : Flow<PagedSource.ResultPage<Int, SessionUiModel>>{
    override suspend fun collect(collector: FlowCollector<PagedSource.ResultPage<Int, SessionUiModel>>) {
        // SessionPagesCollector converts each upstream page using the event's status and passes it
        // to the downstream collector.
        flow.collect(SessionPagesCollector(collector, event))
    }
}
