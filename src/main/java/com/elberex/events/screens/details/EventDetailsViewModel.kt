/*
 * Drives an event details screen, turning user actions into repository calls, analytics events,
 * user messages and navigation. The shared flow eventFlow acts as a refresh trigger: requestData,
 * join and leave emit into it, and requestEvent hands that flow to a helper that yields detail
 * models. Each action runs in viewModelScope and catches any Throwable, printing it and showing an
 * error message instead of rethrowing. These shared flows are created with no replay, so the
 * screen must collect requestEvent's flow before requestData fires, or the first refresh signal is
 * dropped.
 */
package com.elberex.events.screens.details

import androidx.lifecycle.viewModelScope
import com.elberex.common.features.configuration.configuration_api.data.repository.SupportModel
import com.elberex.common.features.configuration.configuration_api.data.repository.SupportRepository
import com.elberex.common_utils.notification.Message
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.events.R
import com.elberex.events.data.models.EventDetailsUiModel
import com.elberex.events.data.repository.EventsRepository
import com.elberex.events.data.repository.ZoomManager
import com.elberex.events.deeplinks.EventCategory
import com.elberex.events.deeplinks.EventsFormatter
import com.elberex.events.deeplinks.EventsFormatterArguments
import com.elberex.events.message.EventMessage
import com.elberex.events.services.EventsAnalyticService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EventDetailsViewModel(
    internal val isNewEntityRepository: IsNewEntityRepository,
    internal val eventsRepository: EventsRepository,
    private val analyticService: EventsAnalyticService,
    private val zoomManager: ZoomManager,
    internal val supportRepository: SupportRepository,
    internal val favoriteRepository: FavoritesService,
) : ElberexViewModel() {

    // Events
    private val eventFlow = MutableSharedFlow<Unit>()
    internal val eventUiFlow = MutableSharedFlow<EventDetailsUiModel>()
    private val zoomConfigFlow = MutableSharedFlow<Unit>()
    internal val updateFavoriteFlow = MutableSharedFlow<Boolean>()
    /**
     * This getter returns the same updateFavoriteFlow instance on every access, so collectors of
     * either name see the same emissions.
     */
    val favoriteFlow get() = updateFavoriteFlow

    /**
     * Each call builds a new flow from eventFlow, this view model and the two ids. It yields
     * models only for eventFlow signals sent after collection starts.
     */
    fun requestEvent(moduleId: Int, id: Int): Flow<EventDetailsUiModel> {
        return EventDetailsViewModelRequestEventInlinedMapNotNullClosure(eventFlow, this, id, moduleId)
    }

    /**
     * Both signals are sent in order from one coroutine. With no buffer, each emit suspends until
     * current subscribers have taken it.
     */
    fun requestData() {
        viewModelScope.launch {
            eventFlow.emit(Unit)
            zoomConfigFlow.emit(Unit)
        }
    }

    fun addToCalendar(moduleId: Int, eventId: Int, dayId: Int) {
        viewModelScope.launch {
            try {
                // Analytics is sent before the repository call, so the click is recorded even when
                // adding to the calendar fails.
                analyticService.sendAddToCalendarClickEvent()
                eventsRepository.addToCalendar(moduleId, eventId, dayId)
            } catch (t: Throwable) {
                t.printStackTrace()
                message(CommonMessage.error(t))
            }
        }
    }

    fun join(eventId: Int, sessionId: Int) {
        viewModelScope.launch {
            try {
                analyticService.sendParticipateClickEvent()

                eventsRepository.join(eventId, sessionId)
                // Re-emitting the refresh signal reloads the details so the new participation
                // state shows. It is reached only if join did not throw.
                eventFlow.emit(Unit)
                message(Message.Resource(R.string.events_signup_calendar_popup_title_text))
            } catch (t: Throwable) {
                t.printStackTrace()
                message(CommonMessage.error(t))
            }
        }
    }

    fun leave(id: Int) {
        viewModelScope.launch {
            try {
                analyticService.sendCancelParticipationClickEvent()
                eventsRepository.leave(id)
                // Reloads the details after a successful leave, in the same way as join.
                eventFlow.emit(Unit)
                message(Message.Resource(R.string.events_you_successfully_signed_off_text))
            } catch (t: Throwable) {
                t.printStackTrace()
                message(CommonMessage.error(t))
            }
        }
    }

    fun onStartZoomClick(moduleId: Int, dayId: Int) {
        viewModelScope.launch {
            try {
                // The fetched fields are passed by position, so their order must match the
                // parameter order of startZoomSession.
                val zoomParams = eventsRepository.getZoomParams(moduleId, dayId)
                zoomManager.startZoomSession(
                    zoomParams.key,
                    zoomParams.secret,
                    zoomParams.meetingId,
                    zoomParams.password,
                    zoomParams.userName,
                    zoomParams.userId,
                    zoomParams.userToken,
                    zoomParams.zoomAccessToken,
                    zoomParams.isHost,
                    zoomParams.url
                )
                // The analytics event depends on the role: hosts record an organizer start, others
                // a link click. If startZoomSession throws, neither is sent.
                if (zoomParams.isHost) {
                    analyticService.sendZoomOrganizerStartEvent()
                } else {
                    analyticService.sendZoomLinkClickEvent()
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                // Unlike the other handlers, which build CommonMessage errors, this one builds an
                // EventMessage error.
                message(EventMessage.error(t))
            }
        }
    }

    fun onFavoriteClick(eventId: Int, eventTitle: String, value: Boolean) {
        // Analytics is sent synchronously before the coroutine launches, so it is recorded
        // whatever the favorite update's outcome.
        analyticService.sendAddToFavoriteEvent()
        viewModelScope.launch(
            block = EventDetailsViewModelOnFavoriteClickClosure(eventId, eventTitle, value, this)
        )
    }

    fun requestSupport(): Flow<SupportModel?> {
        // The flow is cold: each collection runs the support lookup on Dispatchers.IO and emits
        // exactly one value, which may be null.
        return flow {
            val value = withContext(
                Dispatchers.IO,
                EventDetailsViewModelRequestSupportSupportClosure1x1(this@EventDetailsViewModel)
            )
            emit(value)
        }
    }

    fun onMaterialClick(url: String, allowSharing: Boolean) {
        analyticService.sendPdfOpenEvent()
        navigate(BaseRouter.toPdfScreen("", url, allowSharing))
    }

    fun onShareClick(moduleId: Int, id: Int) {
        // The link is always built with EventCategory.Assigned, whatever category the event was
        // opened from.
        val link = EventsFormatter().formatWebUrl(
            EventsFormatterArguments(
                moduleId,
                EventCategory.Assigned,
                id
            )
        )
        analyticService.sendShareClick()
        navigate(BaseRouter.toShareLink(link))
    }


    fun onScreenStart() {
        // Only records an analytics event; it loads no data.
        analyticService.sendEventOpenEvent()
    }
}
