/*
 * Reacts to the result of a calendar permission request. On success it records the calendar
 * addition through the view model and shows a confirmation. If the shared event holder already has
 * an event that is available to the user, it also offers a dialog to join the session. The event
 * comes from an AtomicReference that the data collector fills, so it can still be null here.
 */
package com.elberex.events.screens.details

import com.elberex.common_utils.notification.Message
import com.elberex.events.R
import com.elberex.events.data.repository.EventModel
import com.elberex.events.dialogs.ParticipateDialog
import java.util.concurrent.atomic.AtomicReference

internal class CalendarResultHandler(
    private val screen: EventDetailsScreen,
    private val args: EventDetailsScreen.Arguments,
    private val dayId: Int,
    private val event: AtomicReference<EventModel?>,
    private val sessionId: Int
) : (Boolean) -> Unit {
    override fun invoke(added: Boolean) {
        // A false result does nothing, so a denied request shows no message and no dialog.
        if (added) {
            screen.viewModel.addToCalendar(screen.module.id, args.id, dayId)
            screen.showMessage(message = Message.Resource(stringId = R.string.events_added_to_calendar_toast_text))
            // If no event has loaded yet, the join offer is skipped, but the calendar addition and
            // the message above have already happened.
            event.get()?.let { event ->
                if (event.status.userState is EventModel.Status.State.Available) {
                    screen.showDialog(
                        ParticipateDialog(
                            eventName = event.name,
                            listener = JoinSessionAction(
                                screen = screen,
                                event = event,
                                sessionId = sessionId
                            )
                        )
                    )
                }
            }
        }
    }
}
