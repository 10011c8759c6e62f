/*
 * Maps app lifecycle events onto the "app not used" event 2210 and the reminder listener. Opening
 * the app cancels the pending 2210 event and its notification, closing restarts it, resuming
 * requests configs, and logout deletes all events, clears notifications and stops ReminderService.
 * Both collaborators arrive through setters and may be null, in which case the matching steps are
 * skipped.
 */
package com.elberex.reminder

import android.content.Context
import android.content.Intent
import com.elberex.ReminderManager
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents

class ReminderAppEventListener : AppEventListener {
    private var mReminderManager: ReminderManager? = null
    private var mReminderListener: ElberexReminderListener? = null

    override fun onEvent(event: AppEvent) {

        val context: Context = BaseApp.getApplication()

        when (event) {
            is CoreEvents.ApplicationOpened -> {
                removeNotUsingApp(context)
            }

            is CoreEvents.ApplicationClosed -> {
               addNotUsingApp()
            }

            is CoreEvents.ApplicationResumed -> {
                mReminderListener?.updateNotificationsConfigs()
            }

            is CoreEvents.Logout -> {
                clearResourcesAndStopService(context)
            }

        }
    }

    private fun clearResourcesAndStopService(context: Context) {
        mReminderManager?.deleteAll()
        mReminderListener?.clear()
        context.stopService(Intent(context, ReminderService::class.java))
    }

    // 2210: "app not used" reminder event
    private fun addNotUsingApp() {
        // The restart runs only once a listener has been set, and it deletes the event before
        // firing it, the same order checkOrSync uses.
        if (mReminderListener != null) {
            mReminderManager?.deleteEvent(2210)
            mReminderManager?.fireEvent(2210)
        }
    }

    private fun removeNotUsingApp(context: Context) {
        // 2210 is passed as the notification id to cancel.
        mReminderListener?.cancel(2210)
        mReminderManager?.deleteEvent(2210)
    }

    fun setReminderManager(manager: ReminderManager?) {
        mReminderManager = manager
    }

    fun setReminderListener(reminderListener: ElberexReminderListener?) {
        mReminderListener = reminderListener
    }
}
