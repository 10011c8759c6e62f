/*
 * Dialog listener that asks the view model to join the event's session by event id and session id.
 */
package com.elberex.events.screens.details

import com.elberex.events.data.repository.EventModel

internal class JoinSessionAction(private val screen: EventDetailsScreen, private val event: EventModel, private val sessionId: Int): () -> Unit {
    override fun invoke() {
        screen.viewModel.join(event.id, sessionId)
    }
}
