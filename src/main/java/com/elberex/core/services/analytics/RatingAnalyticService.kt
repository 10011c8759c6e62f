/*
 * Sends the rating screens' button actions, without attributes, through an AnalyticManager. That
 * manager is looked up in the app's assembly the first time an action is sent.
 */
package com.elberex.core.services.analytics

import com.elberex.core.app.BaseApp
import javax.inject.Singleton

/**
 * Fixed action names of the rating screens.
 */
@Singleton
class RatingAnalyticService {
    private val tracker: AnalyticManager by lazy {
        BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)
    }

    fun sendBadgeDetailsClickEvent() {
        tracker.sendAction("rating_badge_details_btn")
    }

    fun sendMaterialClickEvent() {
        tracker.sendAction("rating_material_btn")
    }

    fun sendKpiDetailsClickEvent() {
        tracker.sendAction("rating_kpi_details_btn")
    }
}
