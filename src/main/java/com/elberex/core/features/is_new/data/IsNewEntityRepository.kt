/*
 * Records the user's view and check marks as pending rows in processEventsProvider. It then posts
 * them to the server grouped by event type and entity type, and deletes a group's rows only after
 * its request returns no error. A mutex keeps two senders from posting and deleting the same rows
 * at once. update flushes those rows first, then replaces the stored per-module counts in
 * eventCountProvider with the server's and emits on the update flow. The read methods answer from
 * stored rows only, so they reflect the last successful update.
 */
package com.elberex.core.features.is_new.data

import com.elberex.common_api.data.network.ResponseDto
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.features.is_new.data.db.ProcessEventTable
import com.elberex.core.features.is_new.data.model.IsNewModel
import com.elberex.core.features.is_new.data.network.CompetenciesIsNewPostDto
import com.elberex.core.features.is_new.data.network.EntityEventsApi
import com.elberex.core.features.is_new.data.network.EventPostDto
import com.elberex.core.features.is_new.data.network.EventsIsNewPostDto
import com.elberex.core.features.is_new.data.network.InfoIsNewPostDto
import com.elberex.core.features.is_new.data.network.InterviewsIsNewPostDto
import com.elberex.core.features.is_new.data.network.IsNewCountApi
import com.elberex.core.features.is_new.data.network.IsNewCountDto
import com.elberex.core.features.is_new.data.network.IsNewCountPostDto
import com.elberex.core.features.is_new.data.network.MaterialsIsCheckedPostDto
import com.elberex.core.features.is_new.data.network.MessagesIsNewPostDto
import com.elberex.core.features.is_new.data.network.ProcessEventsPostDto
import com.elberex.core.features.is_new.data.network.RatingIsNewPostDto
import com.elberex.core.features.is_new.data.network.TaskAnswersIsNewPostDto
import com.elberex.core.features.is_new.data.network.TasksIsNewPostDto
import com.elberex.core.features.is_new.data.network.TeamIsNewPostDto
import com.elberex.core.features.is_new.data.network.TestsIsCheckedPostDto
import com.elberex.core.features.is_new.data.network.TestsIsNewPostDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The "new" and "checked" marks of the user's entities. Marks the user clears are kept as pending
 * events until the server has taken them; the per-module counts of new entities come from the
 * server and are kept for offline reading.
 */
class IsNewEntityRepository(
    private val processEventsProvider: ProcessEventsProvider,
    private val eventCountProvider: EventCountProvider,
    private val api: EntityEventsApi,
    private val countApi: IsNewCountApi,
) {

    /**
     * Maps each event kind to the row type it is stored under, so both kinds share one pending
     * table.
     */
    enum class EventType(val tableType: ProcessEventTable.Type) {
        IsNew(ProcessEventTable.Type.View),
        IsChecked(ProcessEventTable.Type.Checked)
    }

    /**
     * How many entities of one kind are new in a module.
     */
    class CountValue(val moduleId: Int, val name: Name, val count: Int) {
        /** The count under the name the screens read it by. */
        val value: Int get() = count

        /**
         * serverName is the name the count endpoint uses. A null serverName matches only a server
         * count that arrives with no name.
         */
        enum class Name(val serverName: String?) {
            Discovers(IsNewCountDto.Discovers),
            Tests(IsNewCountDto.Tests),
            Interviews(IsNewCountDto.Interviews),
            TestChecked(IsNewCountDto.TestChecked),
            InfoCategories(IsNewCountDto.InfoCategories),
            Infos(IsNewCountDto.Infos),
            Events(null),
            BadgesAssignments(IsNewCountDto.BadgesAssignments),
            Messages(IsNewCountDto.Messages),
            Scorm(IsNewCountDto.Scorm),
            ShopOrders(IsNewCountDto.ShopOrders),
            CompetencyTests(IsNewCountDto.CompetencyTests),
            LearningPrograms(IsNewCountDto.LearningPrograms),
            LearningProgramChecked(IsNewCountDto.LearningProgramChecked),
            LearningTrack(null),
            Tasks(IsNewCountDto.Tasks),
            TaskAnswerStatuses(IsNewCountDto.TaskAnswerStatuses),
            MyTeam(IsNewCountDto.MyTeam),
            EventsAvailable(IsNewCountDto.EventsAvailable),
            EventsAssigned(IsNewCountDto.EventsAssigned),
            Unknown(null)
        }
    }

    /**
     * With one extra buffer slot, tryEmit never suspends. If a slow collector still holds the
     * slot, the new signal is dropped, which loses nothing because every emission is Unit.
     */
    private val updates = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /**
     * Serializes sendPendingEvents, so concurrent addEvent and update calls cannot read, post and
     * delete the same pending rows twice.
     */
    private val sendMutex = Mutex()

    /**
     * Emits each time the stored counts have been renewed.
     */
    fun getUpdateFlow(): Flow<Unit> = updates

    suspend fun addIsNew(moduleId: Int, entityId: Int, entityType: String) =
        addEvent(moduleId, EventType.IsNew, listOf(EntityKey(entityType, entityId)))

    suspend fun addIsChecked(moduleId: Int, entityId: Int, entityType: String) =
        addEvent(moduleId, EventType.IsChecked, listOf(EntityKey(entityType, entityId)))

    /**
     * Keeps the events, then tries to send everything pending; what the server does not take
     * stays pending for the next sync.
     */
    suspend fun addEvent(moduleId: Int, eventType: EventType, entities: List<EntityKey>) {
        // Rows are written before any network call, so a failed send leaves them in place for the
        // next sync.
        processEventsProvider.create(entities.map { key ->
            ProcessEventTable().apply {
                this.moduleId = moduleId
                this.type = eventType.tableType
                this.entityId = key
            }
        })
        // A send failure is only logged, because the mark is already stored and update sends
        // pending rows again.
        try {
            sendPendingEvents()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The keys among the given ones that have an unsent event of this type.
     */
    fun getPendingEvents(eventType: EventType, keys: List<EntityKey>): List<EntityKey> {
        // Pending keys are collected into a set, and membership relies on EntityKey equality; for
        // example, pending {test:5} with keys [test:5, test:6] gives [test:5].
        val pending = processEventsProvider.getListByType(eventType.tableType, null).map { it.entityId }.toSet()
        return keys.filter { it in pending }
    }

    fun hasPendingIsNew(): Boolean = processEventsProvider.isNotEmpty

    fun hasIsNew(): Boolean = eventCountProvider.hasEvents()

    /**
     * Stored rows are matched to CountValue.Name by enum constant name, not by serverName. Rows
     * with no counterpart are dropped, and only the requested names are kept.
     */
    fun getEventByName(moduleId: Int, names: List<CountValue.Name>): List<CountValue> =
        eventCountProvider.getByModuleId(moduleId)
            .mapNotNull { row -> CountValue.Name.values().find { it.name == row.name.name }?.let { CountValue(moduleId, it, row.count) } }
            .filter { it.name in names }

    /**
     * Sums every stored count of the module, whatever its name; for example, Tests 2 plus Messages
     * 3 gives 5.
     */
    fun getIsNewCount(moduleId: Int): Int = eventCountProvider.getByModuleId(moduleId).sumOf { it.count }

    /**
     * Gives one model per module that has stored rows, carrying the sum of its counts; a module
     * without rows is absent rather than zero.
     */
    fun getIsNewItems(): List<IsNewModel> = eventCountProvider.list
        .groupBy { it.moduleId }
        .map { (moduleId, rows) -> IsNewModel(moduleId, rows.sumOf { it.count }, null) }

    /**
     * Sends the pending events, then renews the counts of the given modules, or of all of them;
     * without a connection both wait for the next update.
     */
    suspend fun update(moduleIds: List<Int> = emptyList()) {
        val response = try {
            sendPendingEvents()
            // An empty id list is sent as null, which asks for the counts of every module.
            countApi.getIsNewById(IsNewCountPostDto(moduleIds = moduleIds.takeIf { it.isNotEmpty() }))
        } catch (offline: java.io.IOException) {
            // Only an IOException counts as offline. It returns before the stored counts are
            // touched, so the old counts stay readable.
            return
        }
        // A server error likewise leaves the stored counts and the update flow untouched.
        if (response.error != null) return
        val counts = response.success
        // Only rows of the requested modules are replaced, or all rows when no ids were given.
        // Deleting before adding means a count the server no longer sends disappears.
        val stale = if (moduleIds.isEmpty()) eventCountProvider.list else moduleIds.flatMap { eventCountProvider.getByModuleId(it) }
        eventCountProvider.deleteListObjects(stale)
        eventCountProvider.addList(counts.mapNotNull { dto ->
            val moduleId = dto.moduleId ?: return@mapNotNull null
            // Picks the stored name whose enum constant has a CountValue.Name twin with a matching
            // serverName; a server name nobody recognizes is stored as Unknown.
            val name = EventCountTable.Name.values().find { name ->
                CountValue.Name.values().any { it.name == name.name && it.serverName == dto.name }
            } ?: EventCountTable.Name.Unknown
            EventCountTable().apply {
                this.moduleId = moduleId
                // The key joins the server's name (or the enum name when the server sends none)
                // with the module id, so two Unknown counts with different server names stay
                // separate rows.
                this.id = EntityKey(dto.name ?: name.name, moduleId)
                // A missing count is stored as 0.
                this.count = dto.count ?: 0
                this.name = name
            }
        })
        // Fires only after the new rows are written, so collectors that re-read see the fresh
        // counts.
        updates.tryEmit(Unit)
    }

    private suspend fun sendPendingEvents() = sendMutex.withLock {
        for (eventType in EventType.values()) {
            val events = processEventsProvider.getListByType(eventType.tableType, null)
            // Sends one request per entity type; for example, pending IsNew rows test:1, test:2
            // and message:7 produce two calls, one with [1, 2] and one with [7].
            events.groupBy { it.entityId.entityType }.forEach { (entityType, group) ->
                val ids = group.map { it.entityId.entityId }
                val response = send(eventType, entityType, ids)
                // A group the server refuses keeps its rows for the next send. If a call throws,
                // the loop stops, and groups already accepted stay deleted.
                if (response.error == null) {
                    processEventsProvider.deleteByIds(group.map { it.id })
                }
            }
        }
    }

    /**
     * Chooses the endpoint by event kind and entity type, and several spellings of a type lead to
     * the same endpoint.
     */
    private suspend fun send(eventType: EventType, entityType: String, ids: List<Int>): ResponseDto<Any?> =
        when (eventType) {
            // For checks, every type except test and task goes to the materials endpoint.
            EventType.IsChecked -> when (entityType) {
                "tests", "test" -> api.sendTestsIsChecked(TestsIsCheckedPostDto(ids))
                "task" -> api.sendTaskAnswersIsNew(TaskAnswersIsNewPostDto(ids))
                else -> api.sendMaterialIsChecked(MaterialsIsCheckedPostDto(ids))
            }
            // info and info_category ids go in the first list of InfoIsNewPostDto and
            // info_material ids in the second. Any other type falls back to generic view events
            // that carry the type string.
            EventType.IsNew -> when (entityType) {
                "competency", "competency_test" -> api.sendCompetenciesIsNew(CompetenciesIsNewPostDto(ids))
                "tests", "test" -> api.sendTestsIsNew(TestsIsNewPostDto(ids))
                "interviews", "interview" -> api.sendInterviewIsNew(InterviewsIsNewPostDto(ids))
                "info", "info_category" -> api.sendInfoIsNew(InfoIsNewPostDto(ids, emptyList()))
                "info_material" -> api.sendInfoIsNew(InfoIsNewPostDto(emptyList(), ids))
                "events", "event" -> api.sendEventIsNew(EventsIsNewPostDto(ids))
                "message", "messages" -> api.sendMessagesIsNew(MessagesIsNewPostDto(ids))
                "team" -> api.sendTeamIsNew(TeamIsNewPostDto(ids))
                "reward" -> api.sendRatingIsNew(RatingIsNewPostDto(ids))
                "task" -> api.sendTasksIsNew(TasksIsNewPostDto(ids))
                else -> api.sendEvents(ProcessEventsPostDto(ids.map { EventPostDto(EventPostDto.TypeView, it, entityType) }))
            }
        }
}
