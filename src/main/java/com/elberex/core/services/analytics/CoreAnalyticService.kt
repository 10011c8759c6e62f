/*
 * Builds screen-timing metrics from the screen name passed in, so each start and stop pair must
 * get the same string. For example, startCreateScreenEvent("feed") and
 * stopCreateScreenEvent("feed") both give Metric("feed", "create_screen"), which are equal because
 * Metric is a data class. Migration and download-service faults and a few button clicks go as
 * actions through AnalyticManager. Both managers are looked up lazily in the app's assembly.
 */
package com.elberex.core.services.analytics

import com.elberex.core.app.BaseApp
import javax.inject.Singleton

/**
 * The app-wide analytics: screen timings, download service faults and database migration errors.
 */
@Singleton
class CoreAnalyticService {
    private val tracker: AnalyticManager by lazy {
        BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)
    }
    private val performance: PerformanceManager by lazy {
        BaseApp.getApplication().assembly.getInstance(PerformanceManager::class.java)
    }

    /**
     * The three timings differ only in their operation name, so different timings of one screen
     * never share a key.
     */
    fun startCreateScreenEvent(screen: String) = performance.startEvent(Metric(screen, "create_screen"))

    fun stopCreateScreenEvent(screen: String) = performance.stopEvent(Metric(screen, "create_screen"))

    fun startContentShowedEvent(screen: String) = performance.startEvent(Metric(screen, "content_showed"))

    fun stopContentShowedEvent(screen: String) = performance.stopEvent(Metric(screen, "content_showed"))

    fun startActualContentShowedEvent(screen: String) = performance.startEvent(Metric(screen, "actual_content_showed"))

    fun stopActualContentShowedEvent(screen: String) = performance.stopEvent(Metric(screen, "actual_content_showed"))

    /**
     * Both versions go as decimal text and a null message as an empty string, so all four
     * attributes are always sent.
     */
    fun sendDatabaseTableMigrationError(table: String, oldVersion: Int, newVersion: Int, message: String?) {
        tracker.sendAction(
            "database_table_migration_error",
            Attribute("table", table),
            Attribute("old_version", oldVersion.toString()),
            Attribute("new_version", newVersion.toString()),
            Attribute("message", message.orEmpty())
        )
    }

    /**
     * Only the throwable's message is sent; a throwable without a message sends an empty one.
     */
    fun sendDownloadServiceInitError(error: Throwable) {
        tracker.sendAction("download_service_init_error", Attribute("message", error.message.orEmpty()))
    }

    fun sendDownloadServiceDisconnected(name: String) {
        tracker.sendAction("download_service_disconnected", Attribute("name", name))
    }

    fun sendDrawerMenuClickNew() {
        tracker.sendAction("drawer_menu_new_btn")
    }

    fun sendCertificateShareEvent() {
        tracker.sendAction("certificate_share_btn")
    }
}
