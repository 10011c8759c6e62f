/*
 * Turns reminder events into system notifications and keeps reminder periods in line with a
 * server-side config. onEvent declines every event while the core activity is visible. Otherwise,
 * types 2200 and 2201 go through checkOrSync, which reloads configs or starts a full sync. Type
 * 2210 posts the reminder text as it stands. Any other type is mapped to a type name and resolved
 * through the first reminder handler that claims it. updateNotificationsConfigs loads the config
 * at most once an hour, and getConfigRequest turns each config entry into Reminder lists that are
 * registered with every matching handler.
 */
package com.elberex.reminder

import android.content.Context
import android.util.Log
import com.elberex.ElberexApp
import com.elberex.EventListener
import com.elberex.R
import com.elberex.ReminderManager
import com.elberex.complain_api.data.NotificationRepository
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ReminderHandler
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.StartupContentLoadService
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.Source
import com.elberex.core.services.synchronization.SyncProgressListener
import com.elberex.core.utils.StringUtils
import com.elberex.data.Event
import com.elberex.data.Reminder
import com.elberex.reminder.constants.ReminderTypes
import com.elberex.reminder.network.ReminderConfigManager
import com.elberex.reminder.network.ReminderResponse

class ElberexReminderListener(
    private val context: Context,
    private val reminderManager: ReminderManager?,
    private val notificationRepository: NotificationRepository
) : EventListener {

    /**
     * Resolved as soon as the listener is built, while startupContentLoadService is resolved only
     * on the first full sync.
     */
    private val configManager: ReminderConfigManager =
        BaseApp.getApplication().assembly.getInstance(ReminderConfigManager::class.java)

    private val startupContentLoadService: StartupContentLoadService by lazy {
        BaseApp.getApplication().assembly.getInstance(StartupContentLoadService::class.java)
    }
    /**
     * Set only after a successful, non-error config response; starting at zero makes the first
     * updateNotificationsConfigs call always send a request.
     */
    private var lastUpdateTime: Long = 0


    /**
     * Handlers are attached before the config request, so they hold the manager even if that
     * request fails.
     */
    init {
        reattachToModules()
        updateNotificationsConfigs()
    }

    override fun onEvent(event: Event, reminder: Reminder): Boolean {
        val type = event.type
        val remindMessage = reminder.message
        val coreActivityVisible = (BaseApp.getApplication() as ElberexApp).isCoreActivityVisible

        // While the core activity is visible, no event is handled and false is returned.
        if (coreActivityVisible) {
            return false
        }

        when (type) {
            // 2200: config check, 2201: full sync
            2200, 2201 -> {
                return checkOrSync(type)
            }

            // 2210: app not used for a while
            2210 -> {
                return showNotification(context, null, null, remindMessage!!)
            }

            else ->{
                // The event's type number becomes a type name, and the handler claiming that name
                // supplies a url and title for the event's object; with no handler or no params,
                // nothing is shown and false is returned.
                val remindType = ReminderTypes.getTypeNameFrom(type)
                val module = getModuleForType(remindType)

                var reminderParams: ReminderParams? = null

                if (module != null) {
                    reminderParams = module.getObjectForType(remindType, event.objectId)
                }

                if (reminderParams != null) {
                    return showNotification(context, reminderParams.url, reminderParams.title, remindMessage!!)
                }
            }
        }

        return false
    }

    /**
     * Scans handlers in the store's order and returns the first whose isTypeForModule accepts the
     * name; a null name or no match gives null.
     */
    private fun getModuleForType(remindType: String?): ReminderHandler? {
        if (remindType != null) {
            val store = BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
            val reminders: List<ReminderHandler> = store.getReminders()
            for (reminder in reminders) {
                if (reminder.isTypeForModule(remindType)) {
                    return reminder
                }
            }
        }

        return null
    }

    /**
     * Deletes the pending event of this type before the work and fires it again afterwards; with a
     * null manager only the work runs, and the result is always true.
     */
    private fun checkOrSync(type: Int): Boolean {
        reminderManager?.deleteEvent(type)

        when (type){
            2200 -> {
                updateNotificationsConfigs()
            }
            2201 -> {
              doFullSync()
            }
        }

        reminderManager?.fireEvent(type)

        return true
    }

    private fun doFullSync() {
        // The anonymous listener overrides nothing, so only the interface's default methods
        // receive progress.
        startupContentLoadService.load(object : SyncProgressListener {})
    }

    private fun showNotification(context: Context, uri: String?, title: String?, message: String): Boolean{
        // Replaces every "#TITLE#" with a non-empty title; for example "New: #TITLE#" with title
        // "Ace" becomes "New: Ace".
        val builtMessage = if (!StringUtils.isEmpty(title)) {
            message.replace(TITLE_PLACEHOLDER, title ?: "")
        } else {
            message
        }

        // The notification id is the hash of the final text, so identical texts always map to the
        // same id.
        notificationRepository.addNotification(builtMessage.hashCode(), context.getString(R.string.app_name), builtMessage, uri, "default_channel")

        return true
    }

    fun updateNotificationsConfigs() {
        // Example: after a success at 1,000,000 ms, calls before 4,600,000 ms return here;
        // failures leave lastUpdateTime unchanged, so the next call retries.
        if ((lastUpdateTime + TIMEOUT) > System.currentTimeMillis()) {
            return
        }
        Log.e(javaClass.simpleName, "Making request for notification config")
        // Success is handed to getConfigRequest, and errors are ignored.
        configManager.loadConfigs(MainThreadEmitBuilder<ReminderResponse>()
            .onSuccess { data: ReminderResponse?, _: Source ->
                getConfigRequest(data)

                return@onSuccess
            }
            .onError { }
            .build())
    }

    private fun getConfigRequest(response: ReminderResponse?) {
        // Reattachment runs even when the response is null or an error.
        reattachToModules()

        if (response == null || response.isError || response.success.config == null) {
            return
        }

        lastUpdateTime = System.currentTimeMillis()

        val store = BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)

        for (config in response.success.config) {
            if (config.reminders == null) {
                continue
            }

            val defReminders = ArrayList<Reminder>()
            for (remind in config.reminders) {
                // Config hours become seconds, for example 2 hours gives 7200.
                val interval: Long = (3600L * remind.hours).toLong()
                val defReminder = Reminder(interval, remind.message)
                defReminders.add(defReminder)
            }

            // Unlike getModuleForType, every handler that accepts the type receives the same list.
            val reminders: List<ReminderHandler> = store.getReminders()
            for (handler in reminders) {
                if (handler.isTypeForModule(config.type)) {
                    handler.registerPeriodsWithType(config.type, defReminders)
                }
            }

            // The "not_using_app" periods are also registered directly on the manager under event
            // 2210.
            if (config.type == "not_using_app") {
                reminderManager?.registerReminders(2210, defReminders)
            }
        }
    }

    /**
     * Without a manager this does nothing.
     */
    fun reattachToModules() {
        if (reminderManager == null) {
            return
        }

        val store = BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
        val reminders: List<ReminderHandler> = store.getReminders()
        for (reminder in reminders) {
            reminder.attachReminder(reminderManager)
        }
    }

    fun cancel(notificationId: Int) {
        notificationRepository.removeNotification(notificationId)
    }

    fun clear() {
        notificationRepository.clear()
    }

    companion object {
        private const val TITLE_PLACEHOLDER = "#TITLE#"
        /**
         * One hour in milliseconds, used as the config-request throttle.
         */
        private const val TIMEOUT: Long = 3_600_000
    }
}
