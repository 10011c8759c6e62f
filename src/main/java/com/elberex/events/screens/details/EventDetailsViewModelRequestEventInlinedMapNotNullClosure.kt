/*
 * Reloads an event's details each time the source flow signals: it reads the event, pairs it with
 * a flow of its sessions, and records the key of an event flagged new on the IO dispatcher. The
 * resulting model goes to the view model's favorite and UI flows before it reaches the downstream
 * collector.
 */
package com.elberex.events.screens.details

import com.elberex.core.data.beans.EntityKey
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.events.data.models.EventDetailsUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class EventDetailsViewModelRequestEventInlinedMapNotNullClosure(
  private val sourceFlow: Flow<Unit>,
  private val viewModel: EventDetailsViewModel,
  private val id: Int,
  private val moduleId: Int,
) : Flow<EventDetailsUiModel> {
  override suspend fun collect(collector: FlowCollector<EventDetailsUiModel>) {
    // Every upstream Unit triggers a fresh repository read; no model is kept between signals.
    sourceFlow.collect {
      with(viewModel) {
        eventsRepository.getEvent(id).also { event ->
          val model = EventDetailsUiModel(
            event,
            EventDetailsViewModelRequestEventLambdaInlinedMapClosure3x1(
              eventsRepository.getSessionsByEvent(id).getFlow(),
              event
            ),
          )

          // Opening a new event marks it as no longer new
          if (event.status.isNew) {
            withContext(Dispatchers.IO) {
              isNewEntityRepository.addEvent(
                moduleId,
                IsNewEntityRepository.EventType.IsNew,
                listOf(
                  EntityKey(
                    "events",
                    id
                  )
                )
              )
            }
          }

          viewModel.updateFavoriteFlow.emit(event.isFavorite)
          eventUiFlow.emit(model)
          // Downstream emission comes last, so collectors get a model already published to
          // eventUiFlow.
          collector.emit(model)
        }
      }
    }
  }
}
