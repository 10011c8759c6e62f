package com.elberex.events.data.models

import com.elberex.core.paging.PagedSource
import com.elberex.events.data.repository.EventModel
import kotlinx.coroutines.flow.Flow

/**
 * The event of the details screen with the flow of its session pages.
 */
class EventDetailsUiModel(
    val event: EventModel,
    val sessions: Flow<PagedSource.ResultPage<Int, SessionUiModel>>
)
