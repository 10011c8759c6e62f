/*
 * Saves a favorite change for one event through the view model's repository on the IO dispatcher,
 * then emits the new flag on the view model's favorite flow.
 */
package com.elberex.events.screens.details

import com.elberex.core.services.favorites.eventsFavorite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class EventDetailsViewModelOnFavoriteClickClosure(
  private val eventId: Int,
  private val eventTitle: String,
  private val value: Boolean,
  private val viewModel: EventDetailsViewModel,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val bean = eventsFavorite(
      eventId,
      eventTitle,
      value
    )

    withContext(Dispatchers.IO) {
      viewModel.favoriteRepository.updateFavorite(bean)
    }

    // Runs only after withContext returns, so observers get the flag once the update has finished.
    viewModel.updateFavoriteFlow.emit(value)
  }
}
