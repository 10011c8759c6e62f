/*
 * Keeps a local store of learning items (trajectories, learning programs and other entity types)
 * in sync with the server and assembles them into display models. `fetch` runs the sync steps in a
 * fixed order: statistics upload, categories, tags, item content, then per-item statistics.
 * Content and statistics are each synced by comparing server `updatedAt` stamps with local ones,
 * deleting rows the server no longer lists and downloading full records only for changed ids.
 * `getItems` is the read path: it loads local rows and joins them with statistics, categories,
 * tags, favorites, downloads, offline availability and "new" events. It then filters and sorts the
 * results in memory, and `getItem` and `getNodes` build on it.
 */
package com.elberex.learningprograms.data.repository

import com.elberex.categories.data.CategoriesRepository
import com.elberex.categories.data.TagsRepository
import com.elberex.categories.data.model.CategoryModel
import com.elberex.categories.data.model.TagModel
import com.elberex.common_api.data.model.FileModel
import com.elberex.common_api.data.model.ImageModel
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.ext.receivePages
import com.elberex.core.toModel
import com.elberex.core.data.Certificate
import com.elberex.core.data.CertificateItem
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.screens.certificates.CertificateProvider
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.learningprograms.LearningProgramHelper
import com.elberex.learningprograms.data.LearningItemId
import com.elberex.learningprograms.data.api.LearningItemFilterQuery
import com.elberex.learningprograms.data.api.LearningItemsApi
import com.elberex.learningprograms.data.api.response.LearningUpdateDto
import com.elberex.learningprograms.data.db.providers.LearningItemsProvider
import com.elberex.learningprograms.data.db.providers.LearningItemsStatisticProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningItemStatisticTable
import com.elberex.learningprograms.data.db.tables.LearningItemTable
import com.elberex.learningprograms.data.db.tables.LearningNodeTable
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.learningprograms.data.model.LearningItemNextNodeModel
import com.elberex.learningprograms.data.models.LearningItemModel
import com.elberex.learningprograms.data.models.LearningNodeModel
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository
import java.sql.SQLException
import kotlin.math.max

/**
 * Repository that combines the learning-item tables, program storage and several shared services;
 * it holds no sync state of its own beyond the per-module program repository cache.
 */
class LearningItemsRepository(
    internal val api: LearningItemsApi,
    private val db: LearningItemsProvider,
    private val statisticDb: LearningItemsStatisticProvider,
    private val nodesRepository: LearningNodesRepository,
    private val programsProvider: LearningProgramsCompoundProvider,
    private val learningProgramHelper: LearningProgramHelper,
    private val deadlineProvider: DeadlineProvider,
    private val categoriesRepository: CategoriesRepository,
    private val tagsRepository: TagsRepository,
    private val favoritesProvider: FavoritesCompoundProvider,
    private val certificateProvider: CertificateProvider,
    private val downloadManager: DownloadManager,
    private val isNewEntityRepository: IsNewEntityRepository,
) {

    /**
     * One `LearningProgramCompoundRepository` per module id, created on first use and reused for
     * the lifetime of this repository; entries are never removed.
     */
    private val compoundRepositoryCache = mutableMapOf<Int, LearningProgramCompoundRepository>()

    /**
     * Returns the cached program repository for the module, constructing and storing it if this
     * module has not been seen yet.
     */
    private fun getProgramRepository(moduleId: Int): LearningProgramCompoundRepository {
        return compoundRepositoryCache.getOrPut(moduleId) {
            LearningProgramCompoundRepository(moduleId)
        }
    }

    /**
     * Pending program statistics are sent before anything is downloaded; categories and tags are
     * fetched before content, so items written by `fetchContent` can later resolve their category
     * and tag ids.
     */
    suspend fun fetch(moduleId: Int) {
        val programRepository = getProgramRepository(moduleId)
        programRepository.sendStatistics()
        categoriesRepository.fetch(moduleId, "learning_items")
        tagsRepository.fetch(moduleId)
        fetchContent(moduleId)
        fetchStatistic(moduleId)
    }

    /**
     * Returns local items for the module, optionally narrowed by `query`; the database handles
     * category, ids and direct availability, and every other query field is applied in memory
     * after the models are built.
     */
    suspend fun getItems(
        moduleId: Int,
        query: LearningItemFilterQuery? = null,
    ): List<LearningItemModel> {
        val items = db.getListByQuery(
            moduleId,
            query?.categoryId,
            query?.ids,
            query?.isDirectAvailable
        ).query()

        val ids = items.map { it.id }
        // Item ids are split by entity type because trajectories and programs are looked up in
        // different stores for offline state, and only programs have program records and
        // downloads.
        val trajectoryEntityIds = items
            .filter { it.entityType == "trajectory" }
            .map { it.entityId }
        val programEntityIds = items
            .filter { it.entityType == "learning_programs" }
            .map { it.entityId }
        // Stored statistics keyed by entity id, not by the composite item id.
        val statistics = statisticDb.getListByIds(ids).associateBy { it.entityId }

        // The program lookup is skipped when there are no program items, avoiding a call with an
        // empty id array.
        val programs = if (programEntityIds.isNotEmpty()) {
            programsProvider.getLearningProgramsByIds(
                programEntityIds.toIntArray(),
                moduleId = moduleId
            )
        } else {
            emptyList()
        }

        // Program records are turned into statistic rows so programs get status, progress and
        // points from their program data.
        val programStatistics = programs
            .map { toLearningItemStatistic(it) }
            .associateBy { it.entityId }

        // In a Kotlin map sum the right-hand map wins, so a program-derived statistic replaces a
        // stored one that has the same entity id.
        val statisticMap = statistics + programStatistics

        // When the query has a category, only that category is loaded; items outside it get the
        // placeholder category in the mapping step.
        val categories =
            categoriesRepository.getCategories(
                moduleId,
                "learning_items",
                query?.categoryId?.let { listOf(it) }
            )
                .associateBy { it.id }

        // Tag ids used by any item, deduplicated, so each tag is requested once.
        val tagIds = items.flatMap { it.tags }.toSet().toList()
        val tags =
            tagsRepository.getTags(
                moduleId,
                tagIds
            ).associateBy { it.id }
        // Favorites are stored under different type names: "trajectory" is queried as
        // "learning_track" and "learning_programs" as "learning_program", then the keys are mapped
        // back so they match item keys. For example, favorite ("learning_track", 5) becomes key
        // ("trajectory", 5).
        val favorites = items.groupBy { it.entityType }
            .map {
                val entityType = when (it.key) {
                    "trajectory" -> "learning_track"
                    "learning_programs" -> "learning_program"
                    else -> it.key
                }
                entityType to it.value.map { item -> item.entityId }
            }
            .flatMap { favoritesProvider.getFavorites(it.first, it.second) }
            .associate {
                val entityType = when (it.entityType) {
                    "learning_track" -> "trajectory"
                    "learning_program" -> "learning_programs"
                    else -> it.entityType
                }
                EntityKey(entityType, it.entityId) to it
            }
        // Downloads are only looked up for programs, so non-program items always get `isDownloaded
        // = false`.
        val downloads = downloadManager.getDownloads(
            programEntityIds.map { EntityKey("learning_programs", it) }
        ).associateBy { it.id }

        // Offline maps are re-keyed from raw entity ids to composite item ids so they can be
        // matched against `model.id`.
        val trajectoryUnavailable = nodesRepository.getNodesOfflineMap(trajectoryEntityIds)
            .mapKeys { LearningItemId.get("trajectory", it.key) }

        val programsUnavailable = programsProvider.getProgramsOffline(programEntityIds)
            .mapKeys { LearningItemId.get("learning_programs", it.key) }

        val unavailable = trajectoryUnavailable + programsUnavailable

        // Pending "is new" events for all listed items, compared against in the mapping step.
        val newEvents = isNewEntityRepository.getPendingEvents(
            IsNewEntityRepository.EventType.IsNew,
            items.map { EntityKey(it.entityType, it.entityId) }
        )

        return items.mapNotNull {model ->
            val category = categories[model.categoryId] ?: CategoryModel(model.categoryId, "", 0)
            val itemTags = model
                .tags
                .mapNotNull { tags[it] }

            val isFavorite = favorites[EntityKey(model.entityType, model.entityId)] != null
            // Only a download whose status is exactly "download" counts as downloaded; a missing
            // download entry or any other status gives false.
            val isDownloaded = downloads[EntityKey(model.entityType, model.entityId)]?.status == "download"
            // Offline availability is true only when the combined map has an explicit true for
            // this item id; a missing id counts as false.
            val isAvailableOffline = unavailable[model.id] == true
            val statistic = statisticMap[model.entityId]
            // `isNew` is true when no pending IsNew event exists for this entity key; `mapItem`
            // then combines it with the statistic's own flag.
            val isNew = !newEvents.contains(EntityKey(model.entityType, model.entityId))

            mapItem(
                category,
                model,
                statistic,
                itemTags,
                isFavorite,
                isDownloaded,
                isAvailableOffline,
                isNew
            )
        }.filter { item ->
            query?.let {
                // Each criterion is null when the query does not set it, and `filterNotNull().all`
                // requires every set criterion to be true. With no criteria set the list is empty
                // and `all` returns true. Example: contentType {"trajectory"} and required=true
                // keep only required trajectories. Tag matching needs any one shared tag id, and
                // the name search ignores case.
                listOf(
                    it.contentType?.contains(item.contentType),
                    it.required?.let { required -> item.isRequired == required },
                    it.deadline?.let { type ->
                        val status = item.deadline?.status ?: StatusMaterial.NONE
                        // WARNING deadlines are filtered as ASSIGNED, so a deadline filter on
                        // ASSIGNED also keeps items whose deadline is near.
                        val deadlineStatus =
                            if (status == StatusMaterial.WARNING) StatusMaterial.ASSIGNED else status
                        type.contains(deadlineStatus)
                    },
                    it.status?.let { type -> type.contains(item.status.status) },
                    it.tags?.let { tagIds ->
                        item.tags.any { tag -> tagIds.contains(tag.id) }
                    },
                    it.query?.let { query -> item.name.contains(query, true) },
                ).filterNotNull().all { value -> value }
            } ?: true
        }.let { items ->
            when (query?.sort ?: LearningItemFilterQuery.Sort.Default) {
                // A missing query or missing sort falls back to `Sort.Default`.
                LearningItemFilterQuery.Sort.Default ->
                    items.sortedWith(LearningItemsRepositoryGetItemsLambdaInlinedSortedByDescendingClosure42x1())
                LearningItemFilterQuery.Sort.NewFirst ->
                    items.sortedWith(LearningItemsRepositoryGetItemsLambdaInlinedSortedByDescendingClosure42x2())
                LearningItemFilterQuery.Sort.Alphabet ->
                    items.sortedWith(LearningItemsRepositoryGetItemsLambdaInlinedSortedByClosure42x1())
                LearningItemFilterQuery.Sort.Deadline ->
                    items.sortedWith(LearningItemsRepositoryGetItemsLambdaInlinedSortedByClosure42x2())
                // Two sorts are applied in sequence. `sortedWith` is stable, so the second
                // comparator sets the final order and the first only decides ties within it.
                LearningItemFilterQuery.Sort.Mark ->
                    items
                        .sortedWith(LearningItemsRepositoryGetItemsLambdaInlinedSortedByDescendingClosure42x3())
                        .sortedWith(LearningItemsRepositoryGetItemsLambdaInlinedSortedByDescendingClosure42x4())
            }
        }
    }

    /**
     * Syncs item content. Pages of 20 update stamps are requested; each page's items are appended,
     * and the page lambda returns `meta.nextPage()`, which is null when the response has no
     * success body.
     */
    private suspend fun fetchContent(moduleId: Int) {
        val updates: List<LearningUpdateDto> = receivePages { items, offset ->
            val response = api.getUpdates(moduleId, offset, 20)
            response.success?.learningItems?.let { items.addAll(it) }
            response.success?.meta?.nextPage()
        }

        val updateIds: List<String> = updates.map { it.learningItemId }
        // Local update stamps keyed by item id, used to diff against the server list.
        val dbUpdates = db.getUpdates(moduleId)
            .associateBy { it.id }

        val deletedIds: MutableList<String> = dbUpdates.keys.toMutableList()
        val updatedIds = mutableListOf<String>()

        // Deleted ids are local ids that are absent from the server list. Example: local {a, b, c}
        // and server {a, c, d} give deleted {b}.
        deletedIds.removeAll(updateIds)

        for (update in updates) {
            // An item counts as changed when its stamp differs or it is missing locally, because a
            // null stamp never equals the server value. Continuing the example, d is always
            // updated, and a or c only when their stamps differ.
            if (update.updatedAt != dbUpdates[update.learningItemId]?.updatedAt) {
                updatedIds.add(update.learningItemId)
            }
        }

        // Deletion runs before the early return, so removals are applied even when nothing
        // changed.
        if (deletedIds.isNotEmpty()) {
            db.deleteByIds(deletedIds)
        }

        // With no changed ids, the full-record download is skipped.
        if (updatedIds.isEmpty()) {
            return
        }

        // Full records are paged in only for the changed ids and then saved as table rows.
        val updatedItems = receivePages(
            LearningItemsRepositoryFetchContentUpdatedRemoteClosure(this, updatedIds, moduleId)
        )

        db.addList(updatedItems.map { LearningItemTable(it) })
    }

    /**
     * Syncs per-item statistics with the same diff as `fetchContent`. Afterwards it also updates
     * program statistics and stores certificates.
     */
    private suspend fun fetchStatistic(moduleId: Int) {
        val updates: List<LearningUpdateDto> = receivePages { items, page ->
            val response = api.getStatisticUpdates(moduleId, page, 20)
            response.success?.learningItems?.let { items.addAll(it) }
            response.success?.meta?.nextPage()
        }

        val updateIds: List<String> = updates.map { it.learningItemId }
        val dbUpdates = statisticDb.getUpdates(moduleId)
            .associateBy { it.id }

        val deletedIds: MutableList<String> = dbUpdates.keys.toMutableList()
        val updatedIds = mutableListOf<String>()

        deletedIds.removeAll(updateIds)

        for (update in updates) {
            // A server stamp of null is treated as 0. Example: a local stamp of 0 and a server
            // stamp of null count as unchanged and are skipped; an item missing locally compares
            // null with a number and is always fetched.
            if (dbUpdates[update.learningItemId]?.updatedAt == (update.updatedAt ?: 0)) {
                continue
            }
            updatedIds.add(update.learningItemId)
        }

        if (deletedIds.isNotEmpty()) {
            statisticDb.deleteByIds(deletedIds)
        }

        if (updatedIds.isEmpty()) {
            return
        }

        val statistics = receivePages(
            LearningItemsRepositoryFetchStatisticUpdatedRemoteClosure(this, updatedIds, moduleId)
        )

        // Statistics are grouped by entity type, and only the "learning_program" group is also
        // written to program storage; other types are stored only in the statistic table.
        val statisticsByEntityType = statistics.groupBy { it.learningItemEntityType }
        statisticsByEntityType.forEach { entityType, source ->
            when(entityType) {
                "learning_program" ->
                    programsProvider.updateProgramStatistics(
                        source.map { LearningProgramStatistic(it, moduleId) }
                    )
            }
        }

        // Every fetched statistic is stored under the current module id, whatever its entity type.
        statisticDb.addList(statistics.map { LearningItemStatisticTable(moduleId, it) })

        // One certificate per statistic that has one; statistics without a certificate map to null
        // and are dropped by `mapNotNull`. List entries missing an id, url or date are skipped
        // instead of failing the whole certificate.
        val certificates = statistics.mapNotNull {
            val certificateList = mutableListOf<CertificateItem>()
            it.certificate
                ?.certificateList
                ?.forEach { item ->
                    if (item.id != null && item.url != null && item.date != null) {
                        certificateList.add(
                            CertificateItem(
                                item.id,
                                item.url,
                                item.date
                            )
                        )
                    }
                }

            // Certificates are always recorded with type "learning_programs" and an empty string
            // argument. Their date is converted with `toInt()`.
            it.certificate?.let { certificate ->
                Certificate(
                    certificate.id,
                    "learning_programs",
                    certificate.date.toInt(),
                    certificate.name,
                    moduleId,
                    "",
                    certificateList
                )
            }
        }

        // Certificates are stored even when the list is empty.
        certificateProvider.addList(certificates)
    }

    /**
     * Builds the display model for one item from its row, optional statistic and the lookups
     * prepared by `getItems`; each part falls back to defaults when the statistic is null.
     */
    private fun mapItem(
        category: CategoryModel,
        item: LearningItemTable,
        statistic: LearningItemStatisticTable?,
        tags: List<TagModel>,
        isFavorite: Boolean,
        isDownloaded: Boolean,
        isAvailableOffline: Boolean,
        isNew: Boolean,
    ): LearningItemModel {

        // Only the listed statuses are kept; any other status becomes ASSIGNED. "New" needs both
        // the statistic's flag and the absence of a pending IsNew event. With no statistic, or a
        // statistic without a status, the item is ASSIGNED, not new and not checked.
        val status = if (statistic?.status != null) LearningItemModel.Status(
            when (statistic.status) {
                StatusMaterial.SUCCESS,
                StatusMaterial.FAILURE,
                StatusMaterial.ASSIGNED,
                StatusMaterial.CHECKED,
                StatusMaterial.NEW,
                StatusMaterial.IN_PROGRESS,
                StatusMaterial.ON_CHECKING -> statistic.status

                else -> StatusMaterial.ASSIGNED
            },
            statistic.isNew && isNew,
            statistic.isChecked
        ) else LearningItemModel.Status(StatusMaterial.ASSIGNED, isNew = false, isChecked = false)

        // A deadline of 0 means "none", so the result is null. Otherwise the status is computed
        // from the deadline, its warning time and the statistic's end time, with 0 used when there
        // is no statistic.
        val deadline = if (item.deadlineForPassingAt != 0) LearningItemModel.Deadline(
            status = deadlineProvider.getDeadlineStatus(
                item.deadlineForPassingAt,
                item.deadlineForPassingNoticeForTime,
                statistic?.endTime ?: 0
            ),
            time = item.deadlineForPassingAt,
            warning = item.deadlineForPassingNoticeForTime,
        ) else null

        // Review data exists only when feedback is enabled for the item; whether the user has left
        // feedback defaults to false without a statistic.
        val review = if (item.isFeedbackAvailable) LearningItemModel.Review(
            item.feedbackAverageMark,
            item.feedbackCount,
            item.isFeedbackAvailable,
            item.isFeedbackCommentAvailable,
            item.isAnotherUserFeedbackAvailable,
            statistic?.userHasFeedback ?: false
        ) else null

        val offline = LearningItemModel.Offline(isDownloaded, isAvailableOffline)

        // Counts the certificates listed on the statistic, or 0 without one.
        val certificateCount = statistic?.certificateList?.size ?: 0

        // `updatedAt` takes the later of the content and statistic stamps, so a statistic change
        // alone makes the item newer. Progress is stored as a percentage and converted to a
        // fraction: 75 becomes 0.75. Points are built only when `maxPoints` is above 0, and the
        // `!!` relies on that check.
        return LearningItemModel(
            id = item.entityId,
            moduleId = item.moduleId,
            name = item.name,
            description = item.description,
            image = item.image?.let { ImageModel(FileModel(it.origin.url, it.origin.size)) },
            order = item.order,
            updatedAt = max(item.updatedAt, statistic?.updatedAt ?: 0),
            status = status,
            progress = LearningItemModel.Progress(
                statistic?.let { it.percent.toFloat() / 100 } ?: 0f,
                startTime = statistic?.startTime ?: 0,
                endTime = statistic?.endTime ?: 0,
                updatedAt = statistic?.updatedAt ?: 0,
            ),
            inRating = item.inRating,
            mark = item.feedbackAverageMark,
            markCount = item.feedbackCount,
            isRequired = item.isRequired,
            contentType = item.entityType,
            isFavorite = isFavorite,
            deadline = deadline,
            review = review,
            tags = tags.map { LearningItemModel.Tag(it.id, it.name) },
            category = LearningItemModel.Category(category.id, category.name, category.order),
            offline = offline,
            points =
            if ((item.maxPoints ?: 0) > 0) LearningItemModel.Points(
                statistic?.points ?: 0,
                item.maxPoints!!
            ) else null,
            comments = LearningItemModel.Comment(
                item.allowCommenting,
                item.countComments,
                item.countNewComments,
                item.isCommented
            ),
            certificatesCount = certificateCount,
            trackOrder = item.trackOrder,
            trackVisibilityOrder = item.trackOrderVisibility,
        )
    }

    /**
     * Looks up one item through the normal filtered path, so it gets the same joins as the list;
     * returns null when the id is not stored for this module.
     */
    suspend fun getItem(
        moduleId: Int,
        id: String
    ): LearningItemModel? {
        // Only `ids` is set; the other criteria stay null and do not filter.
        val query = LearningItemFilterQuery().apply {
            this.ids = listOf(id)
        }
        return getItems(moduleId, query).firstOrNull()
    }

    /**
     * Delegates node downloading for the trajectory with this id to the nodes repository.
     */
    suspend fun fetchNodes(moduleId: Int, id: Int) {
        nodesRepository.fetch(moduleId, id)
    }

    /**
     * Returns the trajectory's nodes in node order. Each node uses its full local item when one
     * exists; otherwise a minimal model is built from the node row. The node's `isAvailable` flag
     * is negated before it is passed on.
     */
    suspend fun getNodes(moduleId: Int, id: Int): List<LearningNodeModel> {
        val nodes = nodesRepository.getNodes(id)
        val nodesIds = nodes.map { LearningItemId.get(it.entityType, it.entityId) }
        val query = LearningItemFilterQuery().apply {
            ids = nodesIds
        }
        // Items are keyed by the composite id of their content type and entity id, matching how
        // the node keys are built.
        val nodeItems = getItems(moduleId, query)
            .associateBy { LearningItemId.get(it.contentType, it.id) }
        return nodes.map {
            val node = nodeItems[LearningItemId.get(it.entityType, it.entityId)] ?: toLearningItem(it, moduleId)
            LearningNodeModel(
                node,
                !it.isAvailable,
                it.isLast
            )
        }
    }

    /**
     * Asks the server for the trajectory's next node. The result is checked in this order:
     * completed, delayed, available, retry. A finished track (success or failure) therefore
     * reports Completed even when a node is returned.
     */
    suspend fun getNextNode(moduleId: Int, id: Int): LearningItemNextNodeModel {
        val response = api.getNextNode(
            LearningItemId.get("trajectory", id),
            moduleId
        )

        val nextNodeAvailability = response.success?.nextNodeAvailability
        val completedStates = listOf(StatusMaterial.FAILURE, StatusMaterial.SUCCESS)

        // Server status strings map to local statuses; unknown or missing values become ASSIGNED.
        val trackStatus = when (response.success?.trackStat?.status) {
            "appointed" -> StatusMaterial.ASSIGNED
            "completed" -> StatusMaterial.SUCCESS
            "in_progress" -> StatusMaterial.IN_PROGRESS
            "fail" -> StatusMaterial.FAILURE
            "checking" -> StatusMaterial.ON_CHECKING
            else -> StatusMaterial.ASSIGNED
        }

        // A missing availability date becomes 0, which can never be in the future, so no delay
        // results.
        val until = nextNodeAvailability?.availabilityDate ?: 0

        // The date is compared in seconds. Example: now is 1_000_000 s and the date is 1_000_600,
        // with available == false, so a delay lasts until that date. A null `available` never
        // counts as a delay.
        val nodeDelay =
            (nextNodeAvailability?.available == false) && (until > System.currentTimeMillis() / 1_000)

        val serverNode = response.success?.currentNode

        val nextNode = when {
            completedStates.contains(trackStatus) -> LearningItemNextNodeModel.NextNode.Completed()
            nodeDelay -> LearningItemNextNodeModel.NextNode.Delay(until)
            // The server's current node is wrapped in a node row for this trajectory and turned
            // into a minimal model; it is not joined with local data.
            serverNode != null -> {
                LearningItemNextNodeModel.NextNode.Available(
                    toLearningItem(
                        LearningNodeTable(id, serverNode),
                        moduleId
                    )
                )
            }

            else -> LearningItemNextNodeModel.NextNode.Retry()
        }

        return LearningItemNextNodeModel(
            trackStatus = trackStatus,
            nextNode = nextNode
        )
    }

    /**
     * Reads the stored track order for the trajectory. If no row exists, it throws
     * IllegalStateException instead of returning null.
     */
    @Throws(SQLException::class)
    suspend fun getTrackOrder(id: Int): LearningItemTable.TrackOrder {
        val entityId = LearningItemId.get("trajectory", id)
        return db.getTrackOrder(entityId) ?: throw IllegalStateException()
    }

    /**
     * Builds a statistic row from a program's own data. Fields missing from the program statistic
     * keep the new row's default values.
     */
    private fun toLearningItemStatistic(program: LearningProgram): LearningItemStatisticTable {
        val statistic = program.statistic

        return LearningItemStatisticTable().apply {
            // Both the composite id and the raw entity id are set, because `getItems` keys
            // statistics by entity id.
            id = LearningItemId.get("learning_programs", program.id)
            entityId = program.id
            entityType = "learning_programs"
            updatedAt = statistic?.updatedAt?.toInt() ?: updatedAt
            endTime = statistic?.endTime?.toInt() ?: endTime
            isNew = statistic?.isNew ?: isNew
            isChecked = statistic?.isChecked ?: isChecked
            userHasFeedback = program.statistic?.hasUserFeedback ?: userHasFeedback
            status = when (statistic?.status) {
                "appointed" -> StatusMaterial.ASSIGNED
                "completed" -> StatusMaterial.SUCCESS
                "in_progress" -> StatusMaterial.IN_PROGRESS
                "fail" -> StatusMaterial.FAILURE
                "checking" -> StatusMaterial.ON_CHECKING
                else -> StatusMaterial.ASSIGNED
            }
            // Without a program statistic, points and percent are computed from the program by
            // `LearningProgramHelper`.
            points = statistic?.points ?: learningProgramHelper.getRatingData(program).earnPoints
            percent = statistic?.percent ?: learningProgramHelper.getPercentPassing(program)
            startTime = statistic?.startTime?.toInt() ?: startTime
            // A missing module id in the statistic keeps the row's default.
            moduleId = statistic?.moduleId ?: moduleId
        }
    }

    /**
     * Minimal model for a node with no stored item: ASSIGNED status, zero progress, no deadline,
     * review, points or comments, and a placeholder category with id 0.
     */
    private fun toLearningItem(node: LearningNodeTable, moduleId: Int): LearningItemModel =
        LearningItemModel(
            id = node.entityId,
            moduleId = moduleId,
            name = node.name,
            description = "",
            image = node.image,
            order = node.order,
            updatedAt = node.updatedAt,
            status = LearningItemModel.Status(StatusMaterial.ASSIGNED, false, false),
            progress = LearningItemModel.Progress(
                0f,
                startTime = 0,
                endTime = 0
            ),
            inRating = false,
            mark = 0f,
            markCount = 0,
            isRequired = false,
            contentType = node.entityType,
            isFavorite = false,
            deadline = null,
            review = null,
            tags = listOf(),
            category = LearningItemModel.Category(0, "", 0),
            offline = LearningItemModel.Offline(false, false),
            points = null,
            comments = null,
            certificatesCount = 0,
        )

    /**
     * Removes every stored item row for all modules; statistics are left in place.
     */
    @Throws(SQLException::class)
    fun clearContent() {
        db.deleteAll()
    }

    /**
     * Removes every stored statistic row; item content is left in place.
     */
    @Throws(SQLException::class)
    fun clearStatistic() {
        statisticDb.deleteAll()
    }

    /**
     * Stores a program as a learning item from its local program record. If the program is not
     * stored for this module, nothing is written.
     */
    suspend fun addProgram(moduleId: Int, programId: Int) {
        val id = LearningItemId.get("learning_programs", programId)
        // The current direct-availability flag is read before the row is rewritten, and it is
        // written back so adding the program does not reset it.
        val directAvailable = db.isDirectAvailable(id)

        val program = programsProvider.getLearningProgramsByIds(
            intArrayOf(programId),
            moduleId = moduleId
        ).firstOrNull()

        program?.let {
            // The statistic is written first, then the item row.
            statisticDb.addObject(toLearningItemStatistic(it))
            db.addObject(
                LearningItemTable().apply {
                    // Program fields are copied into the item row, with Long values narrowed by
                    // `toInt()` and tags reduced to their ids.
                    this.id = LearningItemId.get("learning_programs", program.id)
                    entityId = program.id
                    entityType = "learning_programs"
                    name = program.name
                    description = program.description
                    updatedAt = program.updatedAt.toInt()
                    order = program.order
                    isRequired = program.isRequired
                    image = program.imageWide?.toModel()
                    categoryId = program.category.id
                    tags = ArrayList(program.tags.map { tag -> tag.id })
                    isFeedbackAvailable = program.isFeedbackAvaialable
                    isFeedbackCommentAvailable = program.isFeedbackCommentAvaialable
                    isAnotherUserFeedbackAvailable = program.isAnotherUserFeedbackAvaialable
                    deadlineForPassingAt = program.deadlineForPassingAt.toInt()
                    deadlineForPassingNoticeForTime =
                        program.deadlineForPassingNoticeForTime.toInt()
                    feedbackCount = program.feedbackCount
                    feedbackAverageMark = program.feedbackAverageMark.toFloat()
                    isFavorite = program.isFavorite
                    this.moduleId = program.moduleId
                    moduleName = program.moduleName
                    allowCommenting = program.allowCommenting
                    countComments = program.countComments
                    countNewComments = program.countNewComments
                    isCommented = program.isCommented
                    allowSkipMaterial = program.allowSkipMaterial
                    maxPoints = program.maxPoints
                    this.isDirectAvailable = directAvailable
                }
            )
        }
    }

}
