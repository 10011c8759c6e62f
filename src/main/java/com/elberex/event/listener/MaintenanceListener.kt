/*
 * Shows a long Notifier message on the activity's content root when a Maintenance event arrives,
 * and ignores other events.
 */
package com.elberex.event.listener

import android.app.Activity
import com.elberex.R
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.Notifier

/**
 * Tells the user that the server is down for maintenance.
 */
class MaintenanceListener(private val activity: Activity) : AppEventListener {
    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.Maintenance) {
            // The message is attached to the android.R.id.content view, so the activity must have
            // set its content.
            Notifier.notify(activity.findViewById(android.R.id.content), R.string.common_maintenance_1000_error, Notifier.Length.LONG)
        }
    }
}
