/*
 * Shows a long Notifier message on the activity's content root when a CompanyDisabled event
 * arrives, and ignores every other event.
 */
package com.elberex.event.listener

import android.app.Activity
import com.elberex.R
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.Notifier

/**
 * Tells the user that the company is switched off.
 */
class CompanyDisabledListener(private val activity: Activity) : AppEventListener {
    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.CompanyDisabled) {
            // android.R.id.content is the activity's content root, so this needs the activity's
            // view to exist.
            Notifier.notify(activity.findViewById(android.R.id.content), R.string.common_company_unavailable_2002_error, Notifier.Length.LONG)
        }
    }
}
