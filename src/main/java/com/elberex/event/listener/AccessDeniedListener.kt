package com.elberex.event.listener

import android.app.Activity
import com.elberex.R
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.Notifier

/**
 * Tells the user that the team data is closed to them: not a manager, or no access.
 */
class AccessDeniedListener(private val activity: Activity) : AppEventListener {
    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.UserIsNotManager || event is CoreEvents.ManagerAccessDenied ||
            event is CoreEvents.ManagerDoesNotHaveInferior
        ) {
            Notifier.notify(activity.findViewById(android.R.id.content), R.string.common_module_unavailable_1006_error, Notifier.Length.LONG)
        }
    }
}
