/*
 * Starts the add-to-calendar flow for one day and session. It requests write and read calendar
 * permissions and passes the result to a CalendarResultHandler. That handler gets the same screen,
 * arguments, day id, event holder and session id.
 */
package com.elberex.events.screens.details

import android.Manifest.permission.READ_CALENDAR
import android.Manifest.permission.WRITE_CALENDAR
import android.app.Activity
import com.elberex.core.utils.requestPermissions
import com.elberex.events.data.repository.EventModel
import java.util.concurrent.atomic.AtomicReference

internal class EventDetailsScreenOnCreateAdapterClosure1x1x1(
    private val screen: EventDetailsScreen,
    private val args: EventDetailsScreen.Arguments,
    private val dayId: Int,
    private val event: AtomicReference<EventModel?>,
    private val sessionId: Int
) : () -> Unit {
    override fun invoke() {
        // screen.context must be an Activity for this cast to succeed.
        requestPermissions(
            activity = screen.context as Activity,
            permissions = arrayOf(WRITE_CALENDAR, READ_CALENDAR),
            callback = CalendarResultHandler(
                screen = screen,
                args = args,
                dayId = dayId,
                event = event,
                sessionId = sessionId
            )
        )
    }
}
