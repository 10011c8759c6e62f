package com.elberex.event.listener

import android.app.Activity
import com.elberex.R
import com.elberex.core.app.RestartIntent
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Restarts the app from the launcher when asked; with a dialog first when a module turned out to
 * be unavailable.
 */
class RestartListener(private val activity: Activity) : AppEventListener {
    override fun onEvent(event: AppEvent) {
        when (event) {
            is CoreEvents.RestartNeeded -> restart()
            is CoreEvents.RestartNeededWithDialog -> MaterialAlertDialogBuilder(activity)
                .setMessage(R.string.common_module_unavailable_1006_error)
                .setCancelable(false)
                .setPositiveButton(R.string.common_ok_text_caps) { _, _ -> restart() }
                .show()
        }
    }

    private fun restart() {
        activity.finish()
        activity.startActivity(RestartIntent())
    }
}
