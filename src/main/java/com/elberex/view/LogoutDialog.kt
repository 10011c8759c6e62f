/*
 * Shows a logout confirmation dialog. Choosing OK fires a Logout event, sends a broadcast and
 * records an analytics event. Cancel only dismisses the dialog.
 */
package com.elberex.view

import android.app.Activity
import android.content.Intent
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.events.CoreEvents
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.analytics.AuthAnalyticService
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class LogoutDialog {
    companion object {
        /**
         * Reading the lazy resolves the service on first access, and any later read returns the
         * same instance.
         */
        private fun getAnalyticService(lazy: Lazy<AuthAnalyticService>): AuthAnalyticService {
            return lazy.value
        }

        private fun getEventBus(lazy: Lazy<AppEventBus>): AppEventBus {
            return lazy.value
        }

        /**
         * Called as LogoutDialog(activity). Both services are wrapped in lazy, so the assembly is
         * looked up only when OK is pressed.
         */
        operator fun invoke(context: Activity) {
            val analyticServiceLazy =
                lazy { BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java) }
            val eventBusLazy =
                lazy { BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java) }
            MaterialAlertDialogBuilder(context)
                .setTitle(context.getString(R.string.common_logout_alert_title))
                .setMessage(context.getString(R.string.common_want_to_logout_hint_text))
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    getEventBus(eventBusLazy).fireEventOnUiThread(CoreEvents.Logout(true))
                    // This is a broadcast with a fixed action string, so receivers registered for
                    // that action are notified alongside the event-bus subscribers.
                    context.sendBroadcast(Intent("com.elberex.logout"))
                    getAnalyticService(analyticServiceLazy).sendLogoutEvent()
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }
}
