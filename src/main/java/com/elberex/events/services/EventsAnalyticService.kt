/*
 * Forwards user actions in the events feature to the shared AnalyticManager as fixed action
 * strings. Each send method passes one string to sendAction and keeps no state of its own, so the
 * methods can be called in any order. Ten of the strings are kept as constants in the companion
 * object. The share, tab and filter actions pass their literal strings inline instead.
 */
package com.elberex.events.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager

import javax.inject.Singleton

@Singleton
class EventsAnalyticService {
    /**
     * The manager is resolved once, when the singleton is constructed. BaseApp's application and
     * assembly must already be set up before this class is first created.
     */
    private val tracker = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)

    fun sendEventOpenEvent(){
        tracker.sendAction(OPEN_EVENT)
    }

    fun sendSearchClickEvent(){
        tracker.sendAction(SEARCH)
    }

    fun sendPdfOpenEvent(){
        tracker.sendAction(OPEN_PDF)
    }

    fun sendParticipateClickEvent(){
        tracker.sendAction(PARTICIPATE)
    }
    
    fun sendCancelParticipationClickEvent(){
        tracker.sendAction(CANCEL_PARTICIPATION)
    }

    fun sendAddToCalendarClickEvent(){
        tracker.sendAction(ADD_TO_CALENDAR)
    }

    fun sendZoomLinkClickEvent(){
        tracker.sendAction(EVENTS_ZOOM_OPEN_BTN)
    }

    fun sendZoomOrganizerStartEvent(){
        tracker.sendAction(EVENTS_ZOOM_ORGANIZER_START_BTN)
    }

    fun sendMaterialPdfShareEvent(){
        tracker.sendAction(INFO_MATERIAL_PDF_SHARE_BTN)
    }

    fun sendAddToFavoriteEvent(){
        tracker.sendAction(EVENTS_ADD_TO_FAVORITE_BTN)
    }

    fun sendShareClick(){
        tracker.sendAction("events_item_share_btn")
    }

    fun sendTabAvailableClick(){
        tracker.sendAction("events_open_available_tab_btn")
    }

    fun sendTabAssignedClick(){
        tracker.sendAction("events_open_participate_tab_btn")
    }

    fun sendTabCompletedClick(){
        tracker.sendAction("events_open_completed_tab_btn")
    }

    fun sendFiltersClick(){
        tracker.sendAction("events_open_filters_tab_btn")
    }

    /**
     * The companion is named DiscoverAnalytic, so Java callers reach these constants through that
     * name.
     */
    companion object DiscoverAnalytic {
        const val OPEN_EVENT = "events_open_btn"
        const val SEARCH = "events_search_btn"
        const val OPEN_PDF = "events_pdf_open_btn"
        const val PARTICIPATE = "events_participate_btn"
        const val CANCEL_PARTICIPATION = "events_cancel_participation_btn"
        const val ADD_TO_CALENDAR = "events_add_to_calendar_total_btn"
        const val EVENTS_ZOOM_OPEN_BTN = "events_zoom_open_btn"
        const val EVENTS_ZOOM_ORGANIZER_START_BTN = "events_zoom_organizer_start_btn"
        const val INFO_MATERIAL_PDF_SHARE_BTN = "info_material_pdf_share_btn"
        const val EVENTS_ADD_TO_FAVORITE_BTN = "events_add_to_favorite_btn"
    }
}
