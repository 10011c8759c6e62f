/*
 * Applies each emitted details model to the screen. It stops the refresh spinner, hides the empty
 * view, and stores the model's event in the shared holder that the calendar handler reads. Then it
 * submits the model to the adapter.
 */
package com.elberex.events.screens.details

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.gone
import com.elberex.events.data.models.EventDetailsUiModel
import com.elberex.events.data.repository.EventModel
import com.elberex.events.screens.details.adapters.EventDetailsAdapter
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.FlowCollector

internal class EventDetailsScreenOnCreateClosure6x1x2(
    private val refresh: SwipeRefreshLayout,
    private val emptyView: EmptyFrameView,
    private val event: AtomicReference<EventModel?>,
    private val adapter: EventDetailsAdapter
): FlowCollector<EventDetailsUiModel> {
    override suspend fun emit(model: EventDetailsUiModel) {
        refresh.isRefreshing = false
        emptyView.gone()
        // Until the first emission the holder stays null, and CalendarResultHandler skips the join
        // dialog.
        event.set(model.event)
        adapter.submitData(data = model)
    }
}
