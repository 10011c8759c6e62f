/*
 * Loads events, their sessions and days, event types and Zoom join parameters from EventsApi,
 * stores each response in the local providers, and turns stored rows into UI models. Each item
 * follows the same path: the DTO is mapped to a table row by toTable, saved through a provider,
 * then mapped to a model by toModel. getEvent, getSessionsByEvent and getEventTypes read cached
 * rows when the network call fails. join and leave update the cached event with the server's
 * answer. addToCalendar works only from rows that were cached earlier.
 */
package com.elberex.events.data.repository

import com.elberex.common_api.data.model.FileModel
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.paging.PagedSource
import com.elberex.core.services.CodeException
import com.elberex.core.services.MaterialDoesNotExistsException
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.core.takeNotEmpty
import com.elberex.core.toBoolean
import com.elberex.events.EventModuleSettings
import com.elberex.events.data.api.EventDto
import com.elberex.events.data.api.EventTypeDto
import com.elberex.events.data.api.EventsApi
import com.elberex.events.data.api.JoinPostDto
import com.elberex.events.data.db.providers.DaysProvider
import com.elberex.events.data.db.providers.EventTypesProvider
import com.elberex.events.data.db.providers.EventsListProvider
import com.elberex.events.data.db.providers.EventsProvider
import com.elberex.events.data.db.providers.SessionsProvider
import com.elberex.events.data.db.tables.DayTable
import com.elberex.events.data.db.tables.EventListTable
import com.elberex.events.data.db.tables.EventTable
import com.elberex.events.data.db.tables.EventTypeTable
import com.elberex.events.data.db.tables.SessionTable
import com.elberex.events.data.models.EventStatus

/**
 * Members marked internal can be reached from other code in this module; getPagedList hands this
 * whole instance to the paging closure.
 */
class EventsRepository(
    internal val eventsApi: EventsApi,
    private val eventsProvider: EventsProvider,
    internal val eventsListProvider: EventsListProvider,
    internal val sessionsProvider: SessionsProvider,
    private val eventTypesProvider: EventTypesProvider,
    private val daysProvider: DaysProvider,
    private val calendarManager: CalendarManager,
    private val configManager: ConfigurationManager,
    internal val favoriteRepository: FavoritesCompoundProvider,
) {

    /**
     * Paging starts at key 1, and the loading for each page is done by
     * EventsRepositoryGetPagedListClosure with the given filter and this repository.
     */
    fun getPagedList(filter: Filter): PagedSource<Int, EventModel> =
        PagedSource(1, EventsRepositoryGetPagedListClosure(filter, this))

    /**
     * A server response is cached and returned. A server error code is rethrown. Any other
     * failure, such as a network error, falls back to the local row.
     */
    suspend fun getEvent(id: Int): EventModel = try {
        val dto = eventsApi.getEvent(id)
        val eventDto = dto.success?.event
        val event = if (eventDto != null) {
            val eventTable = eventDto.toTable()
            eventsProvider.addObject(eventTable)
            eventTable
        } else {
            // A missing error code becomes 0. The exception is thrown inside the try, so it
            // reaches the catch below and is rethrown there.
            throw CodeException(dto.error?.code ?: 0)
        }
        event.toModel(mapOf())
    } catch (e: Throwable) {
        // Server-reported errors go back to the caller unchanged, so the cache cannot hide a real
        // rejection.
        if (e is CodeException)
            throw e
        else {
            // Falls back to the cached event, but only if it is known locally
            val table = eventsProvider.getObject(id)
            // The id counts as known only when the sessions provider returns it as its first
            // result. An empty result means nothing about this event is cached, and the call fails
            // with MaterialDoesNotExistsException.
            val knownIds = sessionsProvider.getKnownEventIds(listOf(id))
            if (knownIds.isEmpty() || knownIds.first() != id)
                throw MaterialDoesNotExistsException(id)
            // On the offline path the favorite flag comes from the favorites store, which is
            // matched by entity id, and not from the cached row.
            table.isFavorite = favoriteRepository.getFavorites(
                "event",
                listOf(id)
            ).firstOrNull()?.entityId == id
            // An empty offline map makes the model's last flag false, because no id is found in
            // it.
            table.toModel(mapOf())
        }
    }

    /**
     * Pages are numbered from 1 and hold 20 sessions each. A successful page is written to the
     * cache before it is returned.
     */
    fun getSessionsByEvent(id: Int) = PagedSource<Int, SessionModel>(1) { page ->
        try {
            val dto = eventsApi.getSessions(id, page, 20)
            val meta = dto.success?.meta
            val sessions = dto.success?.sessions
            val sessionsTables = sessions?.map { SessionTable(it, id) } ?: listOf()
            val daysTables = sessions.orEmpty().flatMap { session ->
                session.days.orEmpty().mapNotNull {
                    // A day whose session has a null id is dropped, because the labelled return
                    // yields null for mapNotNull.
                    DayTable(it, session.id ?: return@mapNotNull null)
                }
            }
            // On the first page, old sessions for this event are deleted before the fresh page is
            // stored, and their ids drive the day cleanup below; later pages append to the cache.
            val sessionsIds = if (page == 1) sessionsProvider.deleteByEventId(id) else null
            sessionsProvider.addList(sessionsTables)
            // Stale days are removed only on the first page, using the session ids that
            // deleteByEventId returned, so days added by later pages stay.
            sessionsIds?.let { daysProvider.deleteBySessionIds(it) }
            daysProvider.addList(daysTables)

            // Grouping by session id gives each session only its own days. A session with no days
            // gets an empty list.
            val days = daysTables.map { it.toModel() }.groupBy { it.sessionId }
            val sessionsModels = sessionsTables.map { s ->
                s.toModel(days[s.id].orEmpty())
            }
            // The previous key is one less than the current page, and there is none for page 1.
            // For example, page 3 gives prevKey 2, and page 1 gives null. The next key comes from
            // the response meta.
            PagedSource.Page(sessionsModels, meta?.nextPage(), if (page - 1 > 0) page - 1 else null)
        } catch (e: Throwable) {
            // On failure every cached session for the event comes back as one page with no next or
            // previous key, so paging stops there.
            e.printStackTrace()
            val sessionsTables = sessionsProvider.getByEventId(id)
            val daysTables = daysProvider.getDaysBySessionIds(sessionsTables.map { it.id })
            val days = daysTables.map { d -> d.toModel() }.groupBy { it.sessionId }
            val sessions = sessionsTables.map { s ->
                s.toModel(days[s.id].orEmpty())
            }
            PagedSource.Page(sessions, null, null)
        }
    }

    /**
     * The event and the day are read only from the local providers, so they must already have been
     * cached by getEvent, the paged list or getSessionsByEvent.
     */
    suspend fun addToCalendar(moduleId: Int, eventId: Int, dayId: Int) {
        val event = eventsProvider.getObject(eventId)
        val day = daysProvider.getObject(dayId)
        try {
            calendarManager.addEventToCalendar(
                moduleId = moduleId,
                id = eventId,
                type = when (day.type) {
                    // Day type codes 1, 2 and 3 map to offline, online and Zoom. Any other value
                    // becomes NONE.
                    1 -> CalendarManager.Type.OFFLINE
                    2 -> CalendarManager.Type.ONLINE
                    3 -> CalendarManager.Type.ZOOM
                    else -> CalendarManager.Type.NONE
                },
                typeName = event.typeName,
                title = event.name,
                description = event.description,
                startDate = day.startDate,
                endDate = day.endDate,
                confirmVisit = event.confirmVisit,
                address = when (day.type) {
                    // An offline day passes its street address, an online day passes its url, and
                    // a Zoom day or any other type passes an empty string.
                    1 -> day.address
                    2 -> day.url
                    else -> ""
                },
                trainerName = event.trainerName,
                schedule = event.schedule
            )
        } catch (e: Throwable) {
            // The failure is logged and then rethrown, so the caller still sees it.
            e.printStackTrace()
            throw e
        }

    }

    /**
     * A server error is turned into a CodeException carrying its code (0 if missing) and its
     * message. On success the returned event replaces the cached one.
     */
    suspend fun join(id: Int, sessionId: Int?) {
        val dto = eventsApi.join(id, JoinPostDto(sessionId))
        dto.error?.let {
            throw CodeException(it.code ?: 0, it.message)
        }
        dto.success?.event?.let {
            eventsProvider.updateEvent(it.toTable())
        }
    }

    /**
     * Works like join: errors become a CodeException, and a returned event overwrites the cached
     * row.
     */
    suspend fun leave(id: Int) {
        val dto = eventsApi.leave(id)
        dto.error?.let {
            throw CodeException(it.code ?: 0, it.message)
        }
        dto.success?.event?.let {
            eventsProvider.updateEvent(it.toTable())
        }
    }

    /**
     * Meeting data comes from the server for the given day. The key and secret come from the
     * module's configuration.
     */
    suspend fun getZoomParams(moduleId: Int, dayId: Int): ZoomParams {
        val dto = eventsApi.getZoomConfig(dayId)
        val configuration = dto.success.configuration
        val moduleConfig = configManager.getModuleConfiguration(moduleId)
        val settings = moduleConfig?.let {
            // The module's defaultSettings are serialised to JSON and parsed back as
            // EventModuleSettings, so the generic settings object becomes typed fields. With no
            // module configuration, settings is null and key and secret become empty strings.
            val parser = BaseApp.application.assembly.getInstance(ModuleSettingsParser::class.java)
            parser.gson
                .fromJson(
                    parser.gson.toJson(it.defaultSettings),
                    EventModuleSettings::class.java
                )
        }
        // Every missing string is replaced with an empty one, so ZoomParams never holds null.
        return ZoomParams(
            key = settings?.key.orEmpty(),
            secret = settings?.secret.orEmpty(),
            meetingId = configuration.meetingId.orEmpty(),
            password = configuration.password.orEmpty(),
            userName = configuration.userName.orEmpty(),
            userId = configuration.userId.orEmpty(),
            userToken = configuration.userToken.orEmpty(),
            zoomAccessToken = configuration.zoomAccessToken.orEmpty(),
            isHost = configuration.isHost.toBoolean(),
            url = configuration.url.orEmpty()
        )
    }

    /**
     * A types list from the server replaces the whole cached set. A response without types returns
     * an empty list and leaves the cache as it is. Any exception returns the cached types.
     */
    suspend fun getEventTypes(): List<EventTypeModel> = try {
        val dto = eventsApi.getEventTypes()
        val types = dto.success?.types
        if (types != null) {
            val tables = types.map { it.toTable() }
            eventTypesProvider.set(tables)
            tables.map { it.toModel() }
        } else emptyList()
    } catch (e: Throwable) {
        eventTypesProvider.getList().map { it.toModel() }
    }

    /**
     * A null id or name keeps the default value of the new table object.
     */
    private fun EventTypeDto.toTable(): EventTypeTable {
        return EventTypeTable().also { table ->
            table.id = id ?: table.id
            table.name = name ?: table.name
        }
    }

    private fun EventTypeTable.toModel(): EventTypeModel {
        return EventTypeModel(id, name)
    }

    private fun EventDto.toTable(): EventTable = toTable(EventTable())

    internal fun EventDto.toListTable(): EventListTable = toTable(EventListTable())

    /**
     * This one mapping fills both EventTable and EventListTable. Each nullable DTO field falls
     * back to the value already in the table, which is the default here because callers pass a new
     * object.
     */
    private fun <T : EventTable> EventDto.toTable(table: T) = table.apply {
        id = this@toTable.id ?: id
        name = this@toTable.name ?: name
        typeId = this@toTable.type?.id ?: typeId
        typeName = this@toTable.type?.name ?: typeName
        withoutDate = this@toTable.withoutDate.toBoolean()
        confirmVisit = this@toTable.confirmVisit.toBoolean()
        isRequired = this@toTable.visitType == 1
        registerEndDate = this@toTable.registerEndDate ?: registerEndDate
        // Status codes 0 to 6 map to table statuses. An unknown code keeps the table's current
        // status.
        userStatus = when (this@toTable.userStatus) {
            0 -> EventTable.Status.Available
            1 -> EventTable.Status.Requested
            2 -> EventTable.Status.Confirmed
            3 -> EventTable.Status.WaitConfirm
            4 -> EventTable.Status.Participated
            5 -> EventTable.Status.Rejected
            6 -> EventTable.Status.Missed
            else -> userStatus
        }
        adminComment = this@toTable.adminComment ?: adminComment
        url = this@toTable.deeplink ?: url
        trainerName = this@toTable.trainerName ?: trainerName
        trainerOrganization = this@toTable.trainerOrganization ?: trainerOrganization
        description = this@toTable.description ?: description
        schedule = this@toTable.schedule ?: schedule
        isNew = this@toTable.isNew.toBoolean()
        // Materials are kept only when a pdf with a non-blank url is present.
        materials = this@toTable.materials?.pdf
            ?.takeIf { !it.url.isNullOrBlank() }
            ?.let { FileModel(it) }
        // Sharing is allowed only when the custom setting "allow_pdf_sharing" is exactly the
        // string "1".
        isShareMaterials = this@toTable.customSettings?.get("allow_pdf_sharing") == "1"
        isFavorite = this@toTable.isFavorite.toBoolean()
        isRating = this@toTable.isRating.toBoolean()
        points = this@toTable.points ?: points
        maxPoints = this@toTable.maxPoints ?: maxPoints
        isLimitReached = this@toTable.isLimitReached.toBoolean()
        nextDate = this@toTable.nextDate ?: nextDate
        daysCount = this@toTable.dayCount ?: daysCount
        dayIndex = this@toTable.nextDayNumber ?: dayIndex
        hasMultipleSessions = this@toTable.hasMultipleSessions.toBoolean()
        isRegistrationAvailable = this@toTable.isRegistrationAvailable.toBoolean()
    }

    /**
     * Registration is compared with the current time in seconds. Only the Available status needs
     * the dates and the limit flag; every other stored status maps directly to its state.
     */
    internal fun EventTable.toModel(offlineMap: Map<Int, Boolean>): EventModel {
        val progress = EventModel.SessionProgress(hasMultipleSessions, dayIndex, daysCount)
        val curTime = System.currentTimeMillis() / 1000
        val type = EventTypeModel(typeId, typeName)
        val status = EventModel.Status(
            when (userStatus) {
                EventTable.Status.Available -> {
                    // An event without a date shows RegistrationOver only when the limit is
                    // reached, and otherwise shows Available with no deadline.
                    if (withoutDate) {
                        if (isLimitReached) {
                            EventModel.Status.State.RegistrationOver()
                        } else {
                            EventModel.Status.State.Available(null)
                        }
                    } else {
                        // A zero end date counts as no deadline. For example, with now = 1000: an
                        // end date of 500 gives RegistrationOver, 0 gives Available(null) because
                        // 0 < 1000, and 2000 gives Available with Registration(2000).
                        val isRegOver = registerEndDate.toLong() in 1..curTime
                        when {
                            isLimitReached || isRegOver -> EventModel.Status.State.RegistrationOver()
                            registerEndDate.toLong() < curTime -> EventModel.Status.State.Available(
                                null
                            )
                            else -> EventModel.Status.State.Available(
                                EventModel.Status.State.Available.Registration(registerEndDate)
                            )
                        }
                    }
                }
                EventTable.Status.Requested -> EventModel.Status.State.Requested()
                EventTable.Status.WaitConfirm -> EventModel.Status.State.WaitConfirm()
                EventTable.Status.Confirmed -> EventModel.Status.State.Confirmed()
                EventTable.Status.Participated -> EventModel.Status.State.Participated()
                EventTable.Status.Rejected -> EventModel.Status.State.Rejected()
                EventTable.Status.Missed -> EventModel.Status.State.Missed()
            },
            isNew, confirmVisit, isLimitReached
        )
        // Events without a date get no Date model. Its closed flag uses the same deadline-or-limit
        // test as the status.
        val date = if (!withoutDate) {
            EventModel.Date(
                nextDate,
                registerEndDate,
                registerEndDate.toLong() in 1..curTime || isLimitReached
            )
        } else null
        val rating = if (isRating) EventModel.Rating(points, maxPoints) else null
        // A speaker is shown only when a trainer name is present.
        val speaker = if (trainerName.isNotEmpty())
            EventModel.Speaker(trainerName, trainerOrganization) else null
        val materials = materials?.let { EventModel.File(it, isShareMaterials) }
        return EventModel(
            id,
            name,
            description.takeNotEmpty(),
            schedule.takeNotEmpty(),
            isFavorite,
            eventTime,
            type,
            status,
            progress,
            date,
            rating,
            speaker,
            materials,
            isRequired,
            adminComment,
            scores,
            offlineMap[id] == true
        )
    }

    private fun SessionTable.toModel(
        days: List<DayModel>
    ) = SessionModel(
        id,
        name,
        registerEndDate,
        isLimitReached,
        days
    )

    /**
     * Uses the same type codes as addToCalendar: 1 offline, 2 online, 3 Zoom, anything else NONE.
     */
    private fun DayTable.toModel() = DayModel(
        id,
        sessionId,
        when (type) {
            1 -> DayModel.Type.OFFLINE
            2 -> DayModel.Type.ONLINE
            3 -> DayModel.Type.ZOOM
            else -> DayModel.Type.NONE
        },
        startDate,
        endDate,
        address,
        url,
        isHost
    )

    /**
     * Built only by getZoomParams, which fills every string field and uses an empty string for any
     * missing value.
     */
    class ZoomParams(
        val key: String,
        val secret: String,
        val meetingId: String,
        val password: String,
        val userName: String,
        val userId: String,
        val userToken: String,
        val zoomAccessToken: String,
        val isHost: Boolean,
        val url: String,
    )

    /**
     * Handed unchanged to the paging closure that getPagedList creates.
     */
    data class Filter(
        val isClosed: Boolean,
        val withDate: Boolean?,
        val isRequired: Boolean,
        val statuses: List<EventStatus>,
        val typeIds: List<Int>,
        val search: String,
        val isDefault: Boolean
    )
}
