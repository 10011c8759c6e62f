/*
 * Sends profile, dashboard, download, favorites, settings and banner UI events to the
 * AnalyticManager resolved from the application assembly when an instance is created. Each method
 * forwards one fixed action name. The two banner methods also attach a banner_id attribute
 * carrying the caller's id. Some names come from the companion constants, which other code can
 * reference by name, while the rest appear only as literals inside their methods.
 */
package com.elberex.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.Attribute
import javax.inject.Singleton

@Singleton
class ProfileAnalyticService {

    /**
     * Changing any value here changes the action name sent by the matching send method below.
     */
    companion object ProfileAnalytic {
        const val START_FAVORITE_LIST_FROM_BTN = "favorite_page_btn"
        const val FAVORITE_LIST_FROM_WIDGET = "dashboard_favorite_name_btn"
        const val FAVORITE_TRANSITION_FROM_WIDGET = "dashboard_favorite_material_btn"
        const val FAVORITE_DELETED = "favorite_delete_btn"

        const val BIOMETRIC_ENABLE = "settings_biometric_login_enabled"
        const val BIOMETRIC_DISABLE = "settings_biometric_login_disabled"

        const val DELETE_INFO_MATERIAL = "downloads_info_material_delete_btn"
        const val DELETE_LJ = "downloads_lj_delete_btn"
        const val DOWNLOAD_LJ = "downloads_lj_download_btn"

        const val SETTINGS_CHANGE_LANGUAGE_INTERFACE  = "settings_change_language_interface"
        const val SETTINGS_CHANGE_LANGUAGE_CONTENT  = "settings_change_language_content"

        const val BANNER_VIEW = "dashboard_banner_view"
        const val BANNER_BTN = "dashboard_banner_view_btn"
    }

    /**
     * Resolved at construction, so AnalyticManager must already be registered in the assembly when
     * this class is instantiated.
     */
    private val tracker = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)

    fun sendStartDownloadProgramEvent(){
        tracker.sendAction(DOWNLOAD_LJ)
    }

    /**
     * Reports a separate first-download action, distinct from DOWNLOAD_LJ sent by
     * sendStartDownloadProgramEvent.
     */
    fun sendImmediatlyDownloadProgramEvent(){
        tracker.sendAction("downloads_download_first_btn")
    }
    fun sendResumeDownloadEvent(){
        tracker.sendAction("downloads_resume_btn")
    }
    fun sendUpdateDownloadEvent(){
        tracker.sendAction("downloads_update_btn")
    }
    fun sendTryAgainDownloadEvent(){
        tracker.sendAction("download_error_try_again_btn")
    }
    fun sendDeleteProgramEvent(){
        tracker.sendAction(DELETE_LJ)
    }

    fun sendDeleteInfoMaterialEvent(){
        tracker.sendAction(DELETE_INFO_MATERIAL)
    }

    fun sendBiometricEnableEvent(){
        tracker.sendAction(BIOMETRIC_ENABLE)
    }

    fun sendBiometricDisableEvent(){
        tracker.sendAction(BIOMETRIC_DISABLE)
    }

    fun sendDeleteFromFavoriteEvent(){
        tracker.sendAction(FAVORITE_DELETED)
    }

    fun sendStartFavoriteMaterialFromWidgetEvent(){
        tracker.sendAction(FAVORITE_TRANSITION_FROM_WIDGET)
    }

    fun sendStartFavoriteListFromWidgetNameEvent(){
        tracker.sendAction(FAVORITE_LIST_FROM_WIDGET)
    }

    fun sendStartFavoriteScreenFromProfileBtnEvent(){
        tracker.sendAction(START_FAVORITE_LIST_FROM_BTN)
    }

    fun sendSettingsChangeLanguageInterfaceEvent(){
        tracker.sendAction(SETTINGS_CHANGE_LANGUAGE_INTERFACE)
    }

    fun sendSettingsChangeLanguageContentEvent(){
        tracker.sendAction(SETTINGS_CHANGE_LANGUAGE_CONTENT)
    }

    /**
     * The dashboard widget actions from here on use literal names with no companion constant.
     */
    fun sendProgramOpenEvent(){
        tracker.sendAction("dashboard_lj_view_btn")
    }

    fun sendTrackOpenEvent(){
        tracker.sendAction("dashboard_lj_trajectory_btn")
    }

    fun sendDeadlineOpenEvent(){
        tracker.sendAction("dashboard_with_the_data_of_passage_material_btn")
    }

    fun sendMonthFocusOpenEvent(){
        tracker.sendAction("dashboard_focus_widget_material_btn")
    }

    /**
     * A click on the banner itself reports BANNER_VIEW; the banner's id travels in the banner_id
     * attribute.
     */
    fun sendOnBannerClickEvent(bannerId: String) {
        tracker.sendAction(BANNER_VIEW, Attribute("banner_id", bannerId))
    }


    /**
     * Uses the same attribute key as sendOnBannerClickEvent, so both events carry the banner id
     * under one name.
     */
    fun sendOnBannerBtnClickEvent(bannerId: String) {
        tracker.sendAction(BANNER_BTN, Attribute("banner_id", bannerId))
    }
}
