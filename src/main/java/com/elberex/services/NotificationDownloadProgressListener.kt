/*
 * Turns completed or failed downloads of info and quality materials into local notifications.
 * getNotificationInfo maps each download's type to a reminder object type and a support service
 * code, then finds the module configuration. It asks that module's reminder service for the
 * object's title and URL, and the notification is added under the downloadable's id on
 * "default_channel". Other downloadable classes, unknown types and objects the reminder service
 * cannot find produce no notification, and the remaining callbacks do nothing.
 */
package com.elberex.services

import android.content.Context

import com.elberex.R
import com.elberex.complain_api.data.NotificationRepository
import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener
import com.elberex.info.data.downloadable.InfoDownloadable

class NotificationDownloadProgressListener(
    private val context: Context,
    private val configurationManager: ConfigurationManager,
    private val notificationRepository: NotificationRepository
) : ProgressListener {

    override fun onComplete(downloadable: Downloadable?) {
        downloadable ?: return
        // Only these two downloadable classes lead to notifications; any other class returns here.
        if (downloadable !is InfoDownloadable && downloadable !is QualityDownloadable) return
        val info = getNotificationInfo(downloadable) ?: return

        // The success text embeds the object's title taken from the reminder service.
        notificationRepository.addNotification(
            info.id,
            context.getString(R.string.app_name),
            context.getString(R.string.common_material_downloaded_push, info.name),
            info.url,
            "default_channel"
        )
    }

    override fun onError(downloadable: Downloadable?, throwable: Throwable?) {
        downloadable ?: return
        if (downloadable !is InfoDownloadable && downloadable !is QualityDownloadable) return
        val info = getNotificationInfo(downloadable) ?: return

        // Unlike onComplete, the error text carries no material name, and the throwable is not
        // used.
        notificationRepository.addNotification(
            info.id,
            context.getString(R.string.app_name),
            context.getString(R.string.common_materials_download_error_push),
            info.url,
            "default_channel"
        )
    }

    override fun onStop(downloadable: Downloadable?) {
    }

    override fun onQueued(downloadable: Downloadable?) {
    }

    override fun onStart(downloadable: Downloadable?) {
    }

    override fun onRemove(downloadable: Downloadable?) {
    }

    override fun onProgress(downloadable: Downloadable?, progress: Int) {
    }

    private fun getNotificationInfo(downloadable: Downloadable): NotificationInfo? {
        val id = downloadable.id
        var notificationType: String? = null
        var serviceCode: String? = null
        // Maps the downloadable type to a reminder object type and the support module it belongs to
        when (downloadable.type) {
            "info" -> {
                serviceCode = "infos"
                // Only an InfoDownloadable can be interactive, so a QualityDownloadable of type
                // "info" always maps to "new_info".
                val isInteractive = downloadable.let {
                    if (it is InfoDownloadable) it.isInteractive else false
                }
                if (isInteractive) {
                    notificationType = "new_interactive"
                } else {
                    notificationType = "new_info"
                }
            }
            "tests" -> {
                serviceCode = "evaluations"
                notificationType = "new_test"
            }
            "interviews" -> {
                serviceCode = "evaluations"
                notificationType = "new_interview"
            }
            "info_material" -> {
                serviceCode = "infos"
                notificationType = "new_info_material"
            }
            "learning_programs" -> {
                serviceCode = "learning_programs"
                notificationType = "program"
            }
        }

        // An unrecognised type leaves both values null, so no notification is produced.
        notificationType ?: return null
        serviceCode ?: return null

        // Prefers the module named by a QualityDownloadable's moduleId. With no moduleId, or no
        // configuration for it, it falls back to the support module for the service code; for
        // example, "tests" with no moduleId uses the "evaluations" module.
        val module = downloadable.let {
            if (it is QualityDownloadable) {
                it.moduleId
            } else {
                null
            }
        }?.let {
            configurationManager.getModuleConfiguration(it)
        } ?: configurationManager.getSupportModuleConfiguration(serviceCode) ?: return null
        val moduleId = module.id
        // The reminder service is looked up on every call; a module without one, or an id it does
        // not know, gives null.
        val service = BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
            .getReminder(
                moduleId
            )
        val objectInstance = service?.getObjectForType(
            notificationType,
            id
        ) ?: return null

        return NotificationInfo(
            downloadable.id,
            objectInstance.title,
            objectInstance.url
        )
    }

    /**
     * Carries the notification id, the object's title and the url passed to the notification.
     */
    class NotificationInfo(
        val id: Int,
        val name: String,
        val url: String
    )
}
