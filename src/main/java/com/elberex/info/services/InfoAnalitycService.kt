/*
 * Records the info module's analytics through a single injected-style singleton. Fixed event names
 * are sent through an AnalyticManager as actions. Load times for categories and materials are
 * measured with a TimeLogger and written only to the debug log. Per-screen load phases go to a
 * PerformanceManager as Metric objects built from a screen class name and a phase label. The
 * time-logging methods expect a start call before any checkpoint or end call for the same key.
 * Each stop method builds its Metric from the same phase label as its start method, so the two
 * calls must receive the same class name.
 */
package com.elberex.info.services

import android.util.Log
import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.services.analytics.Metric
import com.elberex.core.services.analytics.PerformanceManager
import com.elberex.core.services.repository.Source
import com.elberex.core.utils.TimeLogger
import javax.inject.Singleton

@Singleton
class InfoAnalitycService {
    /**
     * The values are passed unchanged as action names, attribute values or TimeLogger keys, so
     * editing one changes the key the event is recorded under. START_DOCUMENT and START_HTML are
     * content_type attribute values, not action names.
     */
    companion object InfoAnalytic {
        const val OPEN_INFO_MODULE = "info_module_open"
        const val OPEN_MATERIAL_BTN = "info_material_open_btn"
        const val OPEN_INFO_MATERIAL_BTN = "info_material_document_open_btn"
        const val OPEN_INTERACTIVE_CATALOG_BTN = "info_interact_catalog_open_btn"
        const val DOWNLOAD_CATALOG_BTN = "info_catalog_download_btn"
        const val DELETE_CATALOG_BTN = "info_catalog_delete_btn"
        const val SEARCH_BTN = "info_search_btn"
        const val ADD_TO_FAVORITE_BTN = "info_add_to_favorite_btn"

        const val DOWNLOAD_ALL_MATERIALS_BTN = "info_all_materials_download_btn"
        const val DOWNLOAD_MATERIAL_BTN = "info_material_download_btn"
        const val DELETE_ALL_MATERIALS_BTN = "info_all_materials_delete_btn"
        const val DELETE_MATERIAL_BTN = "info_material_delete_btn"
        const val CANCEL_DOWNLOAD_MATERIAL_BTN = "info_canceling_material_downloading_btn"

        const val START_DOCUMENT = "documents_document"
        const val START_HTML = "documents_html"

        const val DOWNLOAD_CATALOG_IMMEDIATELY_BTN = "downloads_download_first_btn"

        const val TIME_LOAD_CATEGORIES_EVENT = "info_load_time_categories"
        const val TIME_LOAD_MATERIALS_EVENT = "info_load_time_materials"
    }

    /**
     * The tracker and time logger are fetched from the application assembly when an instance is
     * constructed, so the assembly must already provide them at that point.
     */
    private val tracker: AnalyticManager = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)
    private val timeLogger: TimeLogger = BaseApp.getApplication().assembly.getInstance(TimeLogger::class.java)
    /**
     * Lazy, so the performance manager is looked up on the first performance call rather than at
     * construction.
     */
    private val performanceManager: PerformanceManager by lazy { BaseApp.getApplication().assembly.getInstance(PerformanceManager::class.java) }

    /**
     * The content name puts the id in brackets before the name. For example, id 12 with name
     * "Guide" gives "[12] Guide", and a null name gives "[12] null" because String.format renders
     * null that way.
     */
    fun sendDocumentStartLearnEvent(documentId: Int, documentName: String?) {
        val contentName = String.format("[%d] %s", documentId, documentName)
        tracker.sendAction(
            "started_learning_content",
            Attribute("content_name", contentName),
            Attribute("content_type", START_DOCUMENT)
        )
    }

    /**
     * Sends the same action as the document event; only content_type tells the two apart, and the
     * bracketed number here is a category id.
     */
    fun sendHtmlStartLearnEvent(categoryId: Int, htmlName: String?) {
        val contentName = String.format("[%d] %s", categoryId, htmlName)
        tracker.sendAction(
            "started_learning_content",
            Attribute("content_name", contentName),
            Attribute("content_type", START_HTML)
        )
    }

    fun sendInfoModuleOpenEvent() {
        tracker.sendAction(OPEN_INFO_MODULE)
    }

    fun sendMaterialOpenEvent() {
        tracker.sendAction(OPEN_MATERIAL_BTN)
    }

    fun sendInfoMaterialOpenEvent() {
        tracker.sendAction(OPEN_INFO_MATERIAL_BTN)
    }

    fun sendInteractiveCatalogOpenEvent() {
        tracker.sendAction(OPEN_INTERACTIVE_CATALOG_BTN)
    }

    fun sendCatalogDownloadEvent() {
        tracker.sendAction(DOWNLOAD_CATALOG_BTN)
    }

    fun sendCatalogDeleteEvent() {
        tracker.sendAction(DELETE_CATALOG_BTN)
    }

    fun sendBtnSearchEvent() {
        tracker.sendAction(SEARCH_BTN)
    }

    fun sendAddToFavoriteEvent() {
        tracker.sendAction(ADD_TO_FAVORITE_BTN)
    }

    fun sendDownloadAllMaterialsEvent() {
        tracker.sendAction(DOWNLOAD_ALL_MATERIALS_BTN)
    }

    fun sendDownloadMaterialEvent() {
        tracker.sendAction(DOWNLOAD_MATERIAL_BTN)
    }

    fun sendDeleteAllMaterialsEvent() {
        tracker.sendAction(DELETE_ALL_MATERIALS_BTN)
    }

    fun sendDeleteMaterialEvent() {
        tracker.sendAction(DELETE_MATERIAL_BTN)
    }

    fun sendCancelDownloadMaterialEvent() {
        tracker.sendAction(CANCEL_DOWNLOAD_MATERIAL_BTN)
    }

    fun startCategoriesLoadEvent() {
        timeLogger.startEvent(TIME_LOAD_CATEGORIES_EVENT)
    }

    /**
     * The value returned by checkPointEvent is only logged, labelled with the given source, and is
     * never sent to the tracker.
     */
    fun checkpointCategoriesLoadEvent(source: String) {
        Log.d("TIME LOGGER", " Load categories from $source: ${timeLogger.checkPointEvent(TIME_LOAD_CATEGORIES_EVENT)} ms")
    }

    /**
     * A final checkpoint is taken and discarded before reading the total.
     */
    fun endCategoriesLoadEvent() {
        timeLogger.checkPointEvent(TIME_LOAD_CATEGORIES_EVENT)
        Log.d("TIME LOGGER", "Load categories end: ${timeLogger.getTimeTotal(TIME_LOAD_CATEGORIES_EVENT)} ms")
    }

    fun startMaterialsLoadEvent() {
        timeLogger.startEvent(TIME_LOAD_MATERIALS_EVENT)
    }

    fun checkpointMaterialsLoadEvent(source: String) {
        Log.d("TIME LOGGER", "Load materials from $source: ${timeLogger.checkPointEvent(TIME_LOAD_MATERIALS_EVENT)} ms")
    }

    fun endMaterialsLoadEvent() {
        timeLogger.checkPointEvent(TIME_LOAD_MATERIALS_EVENT)
        Log.d("TIME LOGGER", " Load materials end: ${timeLogger.getTimeTotal(TIME_LOAD_MATERIALS_EVENT)} ms")
    }

    fun sendCatalogDownloadImmediatelyEvent() {
        tracker.sendAction(DOWNLOAD_CATALOG_IMMEDIATELY_BTN)
    }

    fun startLoadContentScreenEvent(className: String) {
        performanceManager.startEvent(Metric(className, "load_content"))
    }

    fun stopLoadContentScreenEvent(className: String) {
        performanceManager.stopEvent(Metric(className, "load_content"))
    }

    fun startFirstLoadScreenEvent(className: String) {
        performanceManager.startEvent(Metric(className, "first_load"))
    }

    /**
     * Only this stop call attaches an extra pair, keyed "first_load", naming where the data came
     * from.
     */
    fun stopFirstLoadScreenEvent(className: String, source: Source) {
        performanceManager.stopEvent(Metric(className, "first_load"), "first_load" to getPerformanceSource(source))
    }

    fun startSecondLoadScreenEvent(className: String) {
        performanceManager.startEvent(Metric(className, "second_load"))
    }

    fun stopSecondLoadScreenEvent(className: String) {
        performanceManager.stopEvent(Metric(className, "second_load"))
    }

    /**
     * Any Source other than CACHE, NETWORK or DATABASE maps to an empty string.
     */
    private fun getPerformanceSource(source: Source): String {
        return when (source) {
            Source.CACHE -> "cache"
            Source.NETWORK -> "network"
            Source.DATABASE -> "database"
            else -> ""
        }
    }
}
