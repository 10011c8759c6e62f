/*
 * Background thread that builds the database-backed ReminderManager, wires the listeners, and
 * drives periodic reminder checks. Construction creates the manager, registers a
 * ReminderAppEventListener on the app event bus, subscribes an ElberexReminderListener to six
 * event types, and registers the 30-minute and hourly background reminders. run fires the config
 * and sync events once, then every 15 minutes reattaches handlers, refreshes their local state and
 * checks event status. This continues until stopThread sets the volatile flag.
 */
package com.elberex.reminder

import android.content.Context
import com.elberex.ReminderManager
import com.elberex.complain_api.data.NotificationRepository
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ReminderHandler
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.data.Reminder
import com.elberex.reminder.db.EventsProvider
import com.elberex.reminder.db.RemindersDbHelper
import com.elberex.reminder.db.RemindersProvider
import com.elberex.store.ReminderDataStore
import java.sql.SQLException

class ReminderThread(context: Context, notificationRepository: NotificationRepository) : Thread() {
    private val reminderListener: ElberexReminderListener

    private val appEventListener: ReminderAppEventListener

    /**
     * Stays null when building the data store throws SQLException, so every use of it is
     * null-safe.
     */
    private var reminderManager: ReminderManager? = null
    /**
     * Volatile so that a stopThread call from another thread is seen by the loop in run.
     */
    @Volatile
    private var isStopped = false

    init {
        try {
            val helper = RemindersDbHelper(context)
            val provider: ReminderDataStore = ReminderDataStore.DataStore(
                EventsProvider(helper),
                RemindersProvider(helper)
            )

            reminderManager = ReminderManager(provider)
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        // Only prints a trace when the manager is missing; construction continues either way.
        checkReminderManager()

        appEventListener = ReminderAppEventListener()
        BaseApp.getApplication().appEventBus.addListener(appEventListener)
        // The listener created next receives the same, possibly null, manager.
        appEventListener.setReminderManager(reminderManager)

        reminderListener = ElberexReminderListener(context, reminderManager, notificationRepository)
        appEventListener.setReminderListener(reminderListener)
        addEventListeners(reminderListener)
        registerBackgroundReminders()
    }

    // Config check every 30 minutes (2200), full sync every hour (2201)
    private fun registerBackgroundReminders() {
        // Reminder intervals are in seconds: 1800 is 30 minutes and 3600 is one hour.
        val checkConfigReminder = Reminder(1800L, null)

        registerSingleReminder(checkConfigReminder, 2200)

        val checkAccountingReminder = Reminder(3600L, null)
        registerSingleReminder(checkAccountingReminder, 2201)
    }

    private fun registerSingleReminder(reminder: Reminder, event: Int) {
        val reminders = listOf(reminder)
        reminderManager?.registerReminders(event, reminders)
    }

    private fun addEventListeners(reminderListener: ElberexReminderListener) {
        // Only these six event types reach ElberexReminderListener.onEvent from this manager.
        reminderManager?.addEventListener(2210, reminderListener)
        reminderManager?.addEventListener(
            2200,
            reminderListener
        )

        reminderManager?.addEventListener(
            2201,
            reminderListener
        )

        reminderManager?.addEventListener(
            2231,
            reminderListener
        )

        reminderManager?.addEventListener(
            2241,
            reminderListener
        )

        reminderManager?.addEventListener(
            2242,
            reminderListener
        )
    }

    /**
     * The NullPointerException is thrown and caught at once to print a stack trace; nothing
     * propagates.
     */
    private fun checkReminderManager() {
        if (reminderManager == null) {
            try {
                throw NullPointerException("reminderManager == null")
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
    }

    override fun run() {
        super.run()

        checkReminderManager()

        // At start, 2200 is fired as is, while any pending 2201 is deleted before it is fired.
        reminderManager?.fireEvent(2200)
        reminderManager?.deleteEvent(2201)
        reminderManager?.fireEvent(2201)

        while (!isStopped) {
            // An interrupt only prints a trace and the loop goes on; stopThread does not
            // interrupt, so a stop takes effect only after the current sleep, up to 15 minutes
            // later.
            try {
                // 15 minutes between checks
                sleep(900000L)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            // Handlers are fetched again on every pass, so handlers added to the store later also
            // get attached and refreshed.
            val store =
                BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
            val reminders: List<ReminderHandler> = store.getReminders()
            for (reminder in reminders) {
                reminder.attachReminder(reminderManager)
                reminder.updateLocalDataState()
            }

            reminderManager?.checkEventsStatus()
        }
    }

    fun stopThread() {
        isStopped = true
        // Removes the bus listener at once, while the loop ends only after its current sleep.
        BaseApp.getApplication().appEventBus.removeListener(appEventListener)
    }

    fun updateConfigs() {
        reminderListener.updateNotificationsConfigs()
        // Re-adds the app-event listener that stopThread would have removed.
        BaseApp.getApplication().appEventBus.addListener(appEventListener)
    }
}
