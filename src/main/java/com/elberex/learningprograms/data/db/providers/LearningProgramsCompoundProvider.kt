/*
 * Builds learning programs and their materials by joining many per-table providers, and writes
 * synced or locally recorded data back to those tables. A program read goes through
 * getLearningProgramsByIds, which loads programs, downloads, statistics, sections, pending is-new
 * events and fully built materials (via getMaterialByIds). collectProgram then links sections to
 * materials, and mergeProgramStatistic folds offline material progress into the program
 * statistics. getMaterialByIds joins online and offline material, interaction and longread page
 * statistics through the merger helpers and attaches questions and pages. Local progress goes into
 * separate offline tables, which hasChangedStatistic checks and which later reads merge over
 * server data.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Certificate
import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.data.beans.Download
import com.elberex.core.data.beans.DownloadsHandler
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.beans.ItemDownload
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.screens.certificates.CertificateProvider
import com.elberex.core.screens.pdf.FileContextInteractor
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.downloadable.Downloadable
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learningprograms.LearningProgramHelper
import com.elberex.learningprograms.data.api.response.LongreadPageStatisticUpdatedAtDto
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.InteractionStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.learningprograms.data.db.tables.LongreadPageOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.elberex.learningprograms.data.db.tables.MaterialScormStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoInteraction
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoSettings
import com.elberex.learningprograms.data.db.tables.ProgramOfflineReview
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking

/**
 * Single injected instance. Some dependencies come through the constructor; others are pulled from
 * the application assembly or resolved lazily.
 */
@Singleton
class LearningProgramsCompoundProvider @Inject constructor(
    private val learningProgramsProvider: LearningProgramsProvider,
    private val programStatisticProvider: ProgramStatisticProvider,
    private val learningProgramsMaterialProvider: LearningProgramsMaterialProvider,
    private val learningProgramsSectionProvider: LearningProgramsSectionProvider,
    private val materialSendStatisticsProvider: MaterialOfflineStatisticsProvider,
    private val materialVideoSettingsProvider: LearningMaterialVideoSettingsProvider,
    private val learningProgramsMaterialStatisticsProvider: LearningProgramsMaterialStatisticsProvider,
    private val isNewProvider: IsNewEntityRepository,
    private val questionsProvider: ProgramMaterialTestQuestionsProvider,
    private val keyValueStore: KeyValueStore,
    private val interactionOfflineStatisticProvider: InteractionOfflineStatisticProvider,
    private val testSectionsProvider: ProgramMaterialTestSectionsProvider,
    private val longreadPagesProvider: ProgramMaterialLongreadPagesProvider,
    private val programsReviewsProvider: ProgramsReviewsProvider,
    private val programOfflineReviewsProvider: ProgramOfflineReviewsProvider,
    private val longreadPageStatisticProvider: LongreadPageStatisticProvider,
    private val longreadPageOfflineStatisticProvider: LongreadPageOfflineStatisticProvider,
    private val longreadPageStatisticMerger: LongreadPageStatisticMerger,
    private val longreadPageWatchProvider: ProgramMaterialLongreadLastPageWatchProvider,
    private val certificateProvider: CertificateProvider,
) {

    companion object {
        /**
         * Column name passed to the generic getListByIds and deleteListByIds calls wherever rows
         * are matched on their primary id.
         */
        const val COLUMN_ID = "id"
    }

    // Resolved from the application assembly when the provider is constructed, not through the
    // injected constructor.
    private val fileContextInteractor: FileContextInteractor =
        BaseApp.getApplication().assembly.getInstance(FileContextInteractor::class.java)
    // Both mergers are created directly rather than injected. Each combines an online list with
    // its offline counterpart in collectMaterials.
    private val materialStatisticMerger = MaterialStatisticMerger()
    private val interactionStatisticMerger = InteractionStatisticMerger()
    private val favoritesCompoundProvider: FavoritesCompoundProvider =
        BaseApp.getApplication().assembly.getInstance(FavoritesCompoundProvider::class.java)
    // Resolved on first access through the given initializer, so constructing this provider does
    // not require the SCORM statistic provider.
    private val scormStatisticProvider: MaterialScormStatisticProvider by lazy(
        LearningProgramsCompoundProviderSpecialInlinedLazyInjectClosure
    )

    private val downloadProvider: DownloadsProvider =
        BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java)
    // Lazily resolved like scormStatisticProvider. It is only needed by updateCertificates, for
    // module titles.
    private val configurationManager: ConfigurationManager by lazy(
        LearningProgramsCompoundProviderSpecialInlinedLazyInjectClosure2
    )

    @Deprecated(
        message = "",
        ReplaceWith("getLearningProgramsByIds()")
    )
    // Passes no ids, so it takes the empty-ids branch: every program for a null module id.
    fun getLearningPrograms(): List<LearningProgram> {
        return getLearningProgramsByIds()
    }

    // Mutates and returns the same program objects. Their sections get materials; each program
    // gets statistic, download, sections and favorite flag. The result keeps the input order.
    @Throws(InterruptedException::class)
    private fun collectProgram(
        programs: List<LearningProgram>,
        learningProgramsDownload: List<Download>,
        statistic: List<LearningProgramStatistic>,
        sections: List<LearningProgramSection>,
        materials: List<LearningProgramMaterial>,
        isNewIds: List<Int>,
        programIdsOffline: List<Int>,
        favoriteIds: List<Int>
    ): List<LearningProgram> {
        // Program id to the sections listed in its sectionsIds. A section shared by two programs
        // is the same object in both lists.
        val sectionsByProgram = programs.associate {
            it.id to sections.filter { section -> it.sectionsIds.contains(section.id) }
        }
        // Section id to the materials whose id appears in that section's materialLight entries.
        // Materials are matched by id, so a missing material row is simply absent.
        val materialsBySection = sections.associate {
            it.id to materials.filter { material -> it.materialLight.any { materialLight -> materialLight.id == material.id } }
        }

        // Writes the materials onto the section objects themselves. sectionsByProgram holds the
        // same objects, so it sees them too.
        sections.onEach {
            it.materials = materialsBySection[it.id]
        }

        // Downloads are keyed by entity id. With duplicates, associateBy keeps the last one.
        val downloadsByIds = learningProgramsDownload.associateBy { it.entityId }

        val materialIds = materials.map { it.id }
        // Blocks the calling thread until the repository returns the pending IsChecked events for
        // all materials, keyed by entity id.
        val checkedIds = runBlocking {
            isNewProvider.getPendingEvents(
                IsNewEntityRepository.EventType.IsChecked,
                materialIds.map { id ->
                    EntityKey("material", id)
                }
            ).associateBy { it.entityId }
        }
        // Program ids that have at least one material with a pending IsChecked event. For example,
        // program 3 with a section containing material 40, when 40 has such an event, yields 3.
        val materialsIsChecked = sectionsByProgram.mapNotNull { (key, sections) ->
            key.takeIf { keyProgram -> sections.firstOrNull { section -> section.materials?.any { material -> checkedIds[material.id] != null } == true } != null }
        }

        // Flattens each program's sections into one material list. Sections with no materials
        // contribute nothing.
        val materialsByProgram = sectionsByProgram.mapValues { it.value.flatMap { section -> section.materials ?: listOf() } }
        val statisticViewed = mergeProgramStatistic(
            programs,
            statistic,
            materialsByProgram,
            isNewIds,
            materialsIsChecked,
            programIdsOffline
        )

        val statisticDownloadMap = statisticViewed.associateBy { it.id }

        // Runs over every loaded program. Programs without a merged statistic or download get null
        // for those fields.
        for (program in programs) {
            program.statistic = statisticDownloadMap[program.id]
            program.download = downloadsByIds[program.id]
            program.sections = sectionsByProgram[program.id]
            program.isFavorite = favoriteIds.contains(program.id)
            // Called after statistic, download, sections and favorite flag are assigned in this
            // loop.
            program.recalculateDownloadable()
        }

        return programs
    }

    // Returns one statistic per id that appears in any input list and also has a loaded program.
    // Ids without a program are dropped. Existing statistic objects are modified in place.
    private fun mergeProgramStatistic(
        programs: List<LearningProgram>,
        statistics: List<LearningProgramStatistic>,
        materialsByProgram: Map<Int, List<LearningProgramMaterial>>,
        isNewIds: List<Int>,
        materialsIsChecked: List<Int>,
        programIdsOffline: List<Int>
    ): List<LearningProgramStatistic> {
        // The set union also removes duplicates. For example, isNew [1], checked [1, 2] and stored
        // statistics [2, 3] give ids {1, 2, 3}.
        val mergedIds =
            (isNewIds + materialsIsChecked + programIdsOffline + statistics.map { it.id }).toSet()

        val programsById = programs.associateBy { it.id }
        val statisticsById = statistics.associateBy { it.id }

        // Ids with no loaded program return null and are filtered out by mapNotNull.
        return mergedIds.mapNotNull { id ->
            val program = programsById[id] ?: return@mapNotNull null
            val materials = materialsByProgram[id] ?: listOf()
            // A program with no stored statistic but with a pending event or offline review gets a
            // fresh statistic carrying only its id.
            val statistic = (statisticsById[id] ?: LearningProgramStatistic().apply {
                this.id = id
            })

            // A pending IsNew event forces isNew to false whatever was stored. Without one, the
            // stored value stays.
            statistic.isNew = statistic.isNew && !isNewIds.contains(id)
            statistic.isChecked = statistic.isChecked && !materialsIsChecked.contains(id)

            // Recalculation happens only when at least one material carries an offline statistic.
            // Otherwise the stored percent, status and points stay as they are.
            val hasOfflineMaterialStatistic = materials.any { it.statistic is ProgramMaterialOfflineStatistic }
            if (hasOfflineMaterialStatistic) {
                // Counts, percent, status and rating all come from the program and its merged
                // materials through this helper.
                val threshold = LearningProgramHelper()
                val materialsCounts = threshold.getMaterialsCount(program, materials)

                val percent = threshold.getPercentPassing(materialsCounts)
                val status = threshold.getStatusByMaterialsCount(materialsCounts)

                val ratingData = threshold.getRatingData(materials)

                // Also set when the program has an offline review waiting in the review table.
                statistic.hasUserFeedback =
                    statistic.hasUserFeedback || programIdsOffline.contains(id)

                // maxOf keeps the higher value, so local progress never lowers the stored percent.
                // Stored 60 and local 40 stay at 60.
                statistic.percent = maxOf(statistic.percent, percent)
                // The helper's status becomes the stored string form. Any status outside these
                // five leaves the stored string untouched.
                statistic.status = when (status) {
                    StatusMaterial.CHECKED -> "checked"
                    StatusMaterial.IN_PROGRESS -> "in_progress"
                    StatusMaterial.ON_CHECKING -> "checking"
                    StatusMaterial.SUCCESS -> "completed"
                    StatusMaterial.FAILURE -> "failure"
                    else -> statistic.status
                }

                // Points also take the larger of stored and locally earned.
                statistic.points = maxOf(statistic.points, ratingData.earnPoints)
            }
            return@mapNotNull statistic
        }
    }

    // Loads the given ids with no module filter. An empty call loads every program for a null
    // module id.
    fun getLearningProgramsByIds(vararg ids: Int): List<LearningProgram> {
        return getLearningProgramsByIds(ids, null)
    }

    // An empty ids array selects by module only. Otherwise programs are filtered by both module
    // and ids. The returned objects are fully assembled by collectProgram.
    fun getLearningProgramsByIds(
        ids: IntArray,
        moduleId: Int? = null
    ): List<LearningProgram> {
        // moduleId may be null here. Both provider calls receive it unchanged.
        val programs: List<LearningProgram> = if (ids.isEmpty()) {
            learningProgramsProvider.getListByModuleId(moduleId)
        } else {
            learningProgramsProvider.getListByModuleIdAndIds(moduleId, ids.toList())
        }

        val programsIds = programs.map { it.id }
        val keys = programsIds.map { id ->
            EntityKey("learning_programs", id)
        }
        // Downloads and is-new events use the "learning_programs" entity type, while favorites
        // below use "learning_program".
        val learningProgramsDownload = downloadProvider.getByEntityIds(keys)
        val statistics = programStatisticProvider.getListByIds(programsIds, COLUMN_ID)

        val sections = learningProgramsSectionProvider.getListByIds(
            programs.flatMap { it.sectionsIds },
            COLUMN_ID
        )

        // Material ids come from the sections' materialLight entries, so only materials referenced
        // by a loaded section are loaded.
        val materialIds = sections.flatMap { it.materialLight }.map { it.id }

        // Blocks the thread while asking the repository which programs have pending IsNew events.
        val isNewIds = runBlocking {
            isNewProvider.getPendingEvents(
                IsNewEntityRepository.EventType.IsNew,
                programsIds.map { id -> EntityKey("learning_programs", id) }
            ).map { it.entityId }
        }

        // Ids of every program with an offline review, not only the loaded ones.
        // mergeProgramStatistic drops ids that are not loaded.
        val programIdsOffline = programOfflineReviewsProvider.getProgramIds()

        // Passing an empty array would load every material, which happens when no loaded section
        // lists any material.
        val materials = getMaterialByIds(*materialIds.toIntArray())
        val favoriteIds =
            favoritesCompoundProvider.getFavorites("learning_program", programsIds).map {
                it.id.entityId
            }

        return collectProgram(
            programs,
            learningProgramsDownload,
            statistics,
            sections,
            materials,
            isNewIds,
            programIdsOffline,
            favoriteIds
        )
    }

    fun getLearningProgramParams(programId: Int): LearningProgram? {
        return learningProgramsProvider.getProgramParams(programId)
    }

    @Deprecated(
        message = "",
        ReplaceWith("getMaterialByIds()")
    )
    // The result has online statistics with offline ones substituted, and offline interactions
    // folded into each statistic's interaction list.
    fun getMaterialsStatistics(materialIds: List<Int> = emptyList()): List<LearningProgramMaterialStatistic> {
        // Starts as the requested ids. With no request it is filled from every online and offline
        // statistic, so the interaction lookup below covers all of them.
        val ids = materialIds.toMutableSet()
        // The result is kept as a mutable set so entries can be swapped by equality below.
        val statistics = if (materialIds.isEmpty()) {
            learningProgramsMaterialStatisticsProvider.getList().toMutableSet().apply {
                ids.addAll(this.map { it.id })
            }
        } else {
            learningProgramsMaterialStatisticsProvider.getListByIds(ids, COLUMN_ID).toMutableSet()
        }

        // Same ids handling as for online statistics: everything when no ids were requested.
        val offlineStatistics = if (materialIds.isEmpty()) {
            materialSendStatisticsProvider.getList().toMutableSet().apply {
                ids.addAll(map { it.id })
            }
        } else {
            materialSendStatisticsProvider.getListByIds(ids, COLUMN_ID).toMutableSet()
        }
        // Offline interactions for every id collected above.
        val interactionOfflineStatistics =
            interactionOfflineStatisticProvider.getByMaterialIds(ids)

        offlineStatistics.removeAll(LearningProgramsCompoundProviderGetMaterialsStatisticsClosure(statistics))

        // removeAll then addAll swaps any online entry that equals an offline one for the offline
        // object, and adds offline entries with no online match.
        statistics.removeAll(offlineStatistics)
        statistics.addAll(offlineStatistics)

        // Offline interactions are matched to statistics by material id. Online interactions equal
        // to an offline one are replaced by it.
        if (interactionOfflineStatistics.isNotEmpty()) {
            statistics.forEach { materialStatistic ->
                val interactions =
                    interactionOfflineStatistics.filter { it.materialId == materialStatistic.id }
                        .map {
                            InteractionStatistic(
                                it.materialId,
                                it.id,
                                it.duration,
                                it.points,
                                it.type,
                                it.status
                            )
                        }
                // Points are recomputed only for statistics that received offline interactions.
                if (interactions.isNotEmpty()) {
                    materialStatistic.interactions.removeAll(interactions)
                    materialStatistic.interactions.addAll(interactions)

                    // Sums the points of completed interactions only. Completed 5 and appointed 3
                    // give 5.
                    materialStatistic.points = materialStatistic.interactions
                        .filter { it.status == "completed" }
                        .sumOf { it.points }
                }
            }
        }
        return statistics.toList()
    }

    fun getSections(): List<LearningProgramSection> {
        return learningProgramsSectionProvider.getList()
    }

    // Returns uuid, material id and updatedAt of every stored online longread page statistic, with
    // no filtering.
    fun getAllApdatedAtLongreadPagesStatistics(): List<LongreadPageStatisticUpdatedAtDto> {
        return longreadPageStatisticProvider.getList().map {
            LongreadPageStatisticUpdatedAtDto(
                it.uuid,
                it.materialId,
                it.updatedAt
            )
        }
    }

    // The getAllUpdatedAt* methods return id and updatedAt pairs. An empty ids list means every
    // row of the table.
    fun getAllUpdatedAtMaterialsStatistics(ids: List<Int> = emptyList()): List<UpdatedAtDto> {
        val statistics = if (ids.isEmpty()) {
            learningProgramsMaterialStatisticsProvider.getList()
        } else {
            learningProgramsMaterialStatisticsProvider.getMaterialStatisticsByIds(ids)
        }
        return statistics.map { UpdatedAtDto(it.id, it.updatedAt) }
    }

    fun getAllUpdatedAtScormStatistics(): List<UpdatedAtDto> {
        return scormStatisticProvider.getUpdatedList().map {
            UpdatedAtDto(it.id, it.updatedAt)
        }
    }

    fun getAllUpdatedAtMaterials(ids: List<Int> = emptyList()): List<UpdatedAtDto> {
        val materials = if (ids.isEmpty()) {
            learningProgramsMaterialProvider.getList()
        } else {
            learningProgramsMaterialProvider.getMaterialByIds(ids)
        }
        return materials.map { UpdatedAtDto(it.id, it.updatedAt) }
    }

    fun getAllUpdateAtLearningPrograms(
        moduleId: Int,
        ids: List<Int> = emptyList()
    ): List<UpdatedAtDto> {
        val programs: List<LearningProgram> = if (ids.isEmpty()) {
            learningProgramsProvider.getListByModuleId(moduleId)
        } else {
            learningProgramsProvider.getListByModuleIdAndIds(moduleId, ids)
        }
        return programs.map { UpdatedAtDto(it.id, it.updatedAt) }
    }

    // Before saving, each SCORM statistic takes updatedAt from the material statistic with the
    // same id, or 0L when there is none.
    fun updateScormStatistic(scormStatistics: List<MaterialScormStatistic>) {
        val statisticsById =
            learningProgramsMaterialStatisticsProvider.getListByIds(scormStatistics.map { it.id }, COLUMN_ID)
                .associateBy { it.id }

        scormStatistics.forEach { scorm ->
            val statistics = statisticsById[scorm.id]
            scorm.updatedAt = statistics?.updatedAt ?: 0L
        }

        scormStatisticProvider.addList(scormStatistics)
    }

    fun updateLearningPrograms(learningPrograms: List<LearningProgram>) {
        learningProgramsProvider.addList(learningPrograms)
    }

    fun updateSections(sections: List<LearningProgramSection>) {
        learningProgramsSectionProvider.addList(sections)
    }

    // When the "locale_changed" flag is set, stored video progress is recalculated first. That
    // runs before the incoming list is written, so it reads the rows as they were stored
    // beforehand.
    fun updateMaterials(materials: List<LearningProgramMaterial>) {
        // Only reads the flag. Nothing in this class resets it.
        val needRecalculate = keyValueStore.getBoolean("locale_changed")
        if (needRecalculate) {
            recalculateAndSaveUserProgress(materials)
        }
        learningProgramsMaterialProvider.addList(materials)
    }

    // Last-page watch rows for these materials are deleted before the new statistics are stored,
    // matched through the "longread_id" column.
    fun updateMaterialStatistics(materialStatistics: List<LearningProgramMaterialStatistic>) {
        longreadPageWatchProvider.deleteListByIds(materialStatistics.map { it.id }, "longread_id")
        learningProgramsMaterialStatisticsProvider.addList(materialStatistics)
    }

    fun updateLongreadPagesStatistics(longreadPageStatistic: List<LongreadPageStatistic>) {
        longreadPageStatisticProvider.addList(longreadPageStatistic)
    }

    // Only the ids of materials are used. Interactions and statistics come from the stored copies
    // loaded through getMaterialByIds.
    private fun recalculateAndSaveUserProgress(materials: List<LearningProgramMaterial>) {
        val storedMaterials =
            getMaterialByIds(*materials.map { it.id }.toIntArray())

        // Collects one settings object per material that passes the filter, and saves them all in
        // one addList call.
        val videoSettings = mutableListOf<ProgramMaterialVideoSettings>()
        // Stored video settings by material id. A material without one starts from lastWatchTime
        // 0L.
        materialVideoSettingsProvider.getListByIds(materials.map { it.id }, COLUMN_ID)
            .associateBy { it.id }.let { calculatedMaterials ->
                storedMaterials.asSequence()
                    .filter(LearningProgramsCompoundProviderRecalculateAndSaveUserProgressClosure)
                    .forEach secondaryForEach@{ material ->
                        val previousVideoSettings =
                            calculatedMaterials[material.id]
                                ?: ProgramMaterialVideoSettings(
                                    material.id,
                                    0L
                                )
                        val previousLastWatchTime = previousVideoSettings.lastWatchTime
                        // Null interactions leave newLastWatchTime at 0L.
                        val interactions = material.interactions
                            ?.asSequence()
                            ?.filter(LearningProgramsCompoundProviderRecalculateAndSaveUserProgressInteractionsWithoutVideoClosure2x1)
                            ?.sortedWith(LearningProgramsCompoundProviderRecalculateAndSaveUserProgressLambdaInlinedSortedByClosure57x1())
                        // Timestamp of the last interaction in the leading run of already answered ones
                        val newLastWatchTime = interactions?.takeWhile {
                            material.statistic?.interactions?.firstOrNull { statistic ->
                                statistic.id == it.id
                            }?.let { statistic -> statistic.status != "appointed" } == true
                        }?.lastOrNull()?.timestamp ?: 0L

                        // The watch time is capped just past the last answered interaction. For
                        // sorted interactions at 10, 20 and 30, where the first two are not
                        // "appointed", the new time is 20. A stored 45 becomes 21, while a stored
                        // 15 stays 15.
                        when {
                            previousLastWatchTime > newLastWatchTime -> previousVideoSettings.lastWatchTime =
                                newLastWatchTime + 1

                            else -> previousVideoSettings.lastWatchTime = previousLastWatchTime
                        }

                        videoSettings.add(previousVideoSettings)
                    }
                // Saves inside the let block, after the loop has visited every filtered material.
                materialVideoSettingsProvider.addList(videoSettings)
            }
    }

    // Clears programs, program statistics, sections, materials, material statistics, offline
    // material statistics and offline longread page statistics.
    @Throws(SQLException::class)
    fun deleteAllData() {
        learningProgramsProvider.deleteAll()
        programStatisticProvider.deleteAll()
        learningProgramsSectionProvider.deleteAll()
        learningProgramsMaterialProvider.deleteAll()
        learningProgramsMaterialStatisticsProvider.deleteAll()
        materialSendStatisticsProvider.deleteAll()
        longreadPageOfflineStatisticProvider.deleteAll()
    }

    // Removes only content tables. Statistics and offline progress stay.
    @Throws(SQLException::class)
    fun deleteContentData() {
        learningProgramsProvider.deleteAll()
        learningProgramsSectionProvider.deleteAll()
        learningProgramsMaterialProvider.deleteAll()
    }

    // Deletes programs and their sections, then schedules their downloads for later removal rather
    // than deleting files now.
    fun deleteLearningPrograms(ids: List<Int>) {
        // Read first, because the section ids are looked up through program rows that are deleted
        // on the next line.
        val sectionIds = learningProgramsProvider.getSectionIdsByIds(ids)
        learningProgramsProvider.deleteListByIds(ids, COLUMN_ID)
        learningProgramsSectionProvider.deleteListByIds(sectionIds, COLUMN_ID)

        // 1000 * 60 * 60 * 24 * 2 is 172,800,000 ms, added to the current time.
        downloadProvider.updateDeleteTimeByIds(
            ids.map {
                EntityKey("learning_programs", it)
            },
            System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 2 // 2 days after deleting downloads will be deleted
        )
    }

    fun deleteLearningProgramStatistics(ids: List<Int>) {
        programStatisticProvider.deleteListByIds(ids, COLUMN_ID)
    }

    // Questions and test sections are removed by their "material_id" column along with the
    // materials.
    fun deleteMaterials(ids: List<Int>) {
        learningProgramsMaterialProvider.deleteListByIds(ids, COLUMN_ID)
        questionsProvider.deleteListByIds(ids, "material_id")
        testSectionsProvider.deleteListByIds(ids, "material_id")
    }

    fun deleteMaterialStatistics(ids: List<Int>) {
        learningProgramsMaterialStatisticsProvider.deleteListByIds(ids, COLUMN_ID)
    }

    fun deleteScormStatistic(deleteScormStatistics: List<Int>) {
        scormStatisticProvider.deleteListByIds(deleteScormStatistics, COLUMN_ID)
    }

    fun getMaterialIdsByProgramIds(ids: List<Int>): List<Int> {
        val sectionIds = learningProgramsProvider.getSectionIdsByIds(ids)
        return learningProgramsSectionProvider.getMaterialIds(sectionIds)
    }

    // True while any offline material statistic or offline review is stored.
    fun hasChangedStatistic(): Boolean {
        return materialSendStatisticsProvider.isNotEmpty() || programOfflineReviewsProvider.isNotEmpty()
    }

    // Records the IsNew event first, then updates the stored program statistic so later reads show
    // isNew false.
    suspend fun clearIsNew(moduleId: Int, id: Int) {
        isNewProvider.addIsNew(
            moduleId,
            id,
            "learning_programs"
        )
        programStatisticProvider.updateIsNew(id, false)
    }

    // Only records the event. getMaterialByIds and collectProgram read pending IsChecked events
    // and clear isChecked from them.
    suspend fun clearMaterialIsChecked(moduleId: Int, id: Int) {
        isNewProvider.addIsChecked(
            moduleId,
            id,
            "material"
        )
    }

    fun getQuestions(): List<ProgramMaterialTestQuestion> {
        return questionsProvider.getList()
    }

    fun getQuestions(materialId: Int): List<ProgramMaterialTestQuestion> {
        return questionsProvider.getForMaterialId(materialId)
    }

    fun updateQuestions(questions: List<ProgramMaterialTestQuestion>) {
        questionsProvider.update(questions)
    }

    fun updateLongreadPagesTitles(titles: List<ProgramMaterialLongreadPage>) {
        longreadPagesProvider.update(titles)
    }

    fun updateLongreadPageFiles(files: List<ProgramMaterialLongreadPage>) {
        longreadPagesProvider.update(files)
    }

    // A null id, or an id whose lookup returns null, falls back to every stored page.
    fun getLongreadPageFiles(longreadId: Int? = null): List<ProgramMaterialLongreadPage> {
        if (longreadId != null) {
            val materials = longreadPagesProvider.getPagesByLongreadId(longreadId)
            if (materials != null) {
                return materials
            }
        }
        return longreadPagesProvider.getList()
    }

    // Deletes the file at the url of each page whose file exists and has non-zero size. Pages with
    // a null file, size 0 or null url are skipped.
    fun deletePages(paths: List<ProgramMaterialLongreadPage>) {
        paths.mapNotNull { path ->
            path.file?.takeIf { it.size != 0L }?.url
        }.forEach {
            fileContextInteractor.deleteFile(it)
        }
    }

    // Collects downloadable files of materials that belong to none of the given programs, so files
    // still used by those programs are kept.
    fun getLearningProgramDelete(
        learningProgramIds: List<Int>,
        materialIds: List<Int>
    ): List<Downloadable> {
        // An empty learningProgramIds takes the empty-ids branch and loads every program for a
        // null module id.
        val learningPrograms = getLearningProgramsByIds(*learningProgramIds.toIntArray())
        val materialIdsChecked = learningPrograms.mapNotNull { it.sections }.flatten()
            .mapNotNull { it.materials?.map { material -> material.id } }.flatten()
        // Materials referenced by a loaded program are removed from the list. Only the rest are
        // examined.
        val materialsIds = materialIds.filter { !materialIdsChecked.contains(it) }

        val downloadable = mutableListOf<Downloadable>()
        val materials = learningProgramsMaterialProvider.getListByIds(materialsIds, COLUMN_ID)

        val longreadPages = longreadPagesProvider.getPagesByLongreadIds(materialsIds)

        val questions = questionsProvider.getListByIds(materialsIds, "material_id")

        // Each material contributes its pdf, scorm, html, sd and hd video and image. addContent
        // skips entries without a url or size.
        for (material in materials) {
            downloadable.addContent(material.pdf)
            downloadable.addContent(material.scorm)
            downloadable.addContent(material.html)
            downloadable.addContent(material.video["sd"])
            downloadable.addContent(material.video["hd"])
            downloadable.addContent(material.image)
        }

        for (longreadPage in longreadPages) {
            downloadable.addContent(longreadPage.file)
            longreadPage.images.forEach { image ->
                downloadable.addContent(image)
            }
        }

        // The question lookup may return null, in which case no question images are added.
        questions?.forEach { question ->
            downloadable.addContent(question.image)
            question.options.forEach { downloadable.addContent(it.imageAnswer) }
        }

        return downloadable
    }

    // Adds a file only when its url is non-null and non-empty. A null file has a null url, so the
    // !! is reached only with a non-null file.
    private fun MutableList<Downloadable>.addContent(file: ApiFile?) {
        if (!file?.url.isNullOrEmpty()) this.add(ApiFileDownloadable(file!!))
    }

    // Images are added only when hasAnySize reports true. Null images are skipped.
    private fun MutableList<Downloadable>.addContent(image: Image?) {
        if (image?.hasAnySize() == true) this.add(image)
    }

    // Reloads the programs, recalculates their downloadables and hands the resulting download
    // entries to DownloadsHandler along with the files to delete.
    fun recalculateLearningProgramsDownloadables(
        ids: List<Int>,
        deleteFilesMaterials: List<Downloadable>
    ) {
        // getLearningProgramsByIds already calls recalculateDownloadable in collectProgram. It is
        // called again here before the download entries are built.
        val learningPrograms = getLearningProgramsByIds(*ids.toIntArray())
        for (program in learningPrograms) {
            program.recalculateDownloadable()
        }

        val downloadsHandler = DownloadsHandler()
        val downloads = learningPrograms.map {
            ItemDownload(
                EntityKey("learning_programs", it.id),
                it.name,
                it.moduleId,
                it.imageWide,
                it.downloadable,
                it.updatedAt
            )
        }
        downloadsHandler.handle(downloads, deleteFilesMaterials)
    }

    @Deprecated(
        message = "",
        ReplaceWith("getMaterialByIds(id).firstOrNull()")
    )
    fun getMaterial(materialId: Int): LearningProgramMaterial? {
        return getMaterialByIds(materialId).firstOrNull()
    }

    fun getQuestions(materialId: List<Int>): List<ProgramMaterialTestQuestion> {
        return questionsProvider.getByIds(materialId)
    }

    // Takes the larger attempt number of the offline and online statistic.
    fun getCurrentAttempt(materialId: Int): Int {
        return maxOf(
            materialSendStatisticsProvider.getAttempt(materialId),
            learningProgramsMaterialStatisticsProvider.getAttempt(materialId)
        )
    }

    // Returns null when no online statistic exists, even if offline interactions do.
    fun getInteractionsByMaterialId(materialId: Int): java.util.ArrayList<InteractionStatistic>? {
        val materialStatistic = learningProgramsMaterialStatisticsProvider.getObject(materialId)
        var interactions: java.util.ArrayList<InteractionStatistic>? = null
        if (materialStatistic != null) {
            val interactionsOffline = interactionOfflineStatisticProvider.getByMaterialId(materialId)
            val interactionsDto = interactionsOffline.map {
                InteractionStatistic(
                    it.materialId, it.id, it.duration, it.points, it.type, it.status
                )
            }
            // Works on the statistic's own list, so offline interactions replace equal online ones
            // in that object, and the same list is returned.
            interactions = materialStatistic.interactions
            interactions.removeAll(interactionsDto)
            interactions.addAll(interactionsDto)
        }
        return interactions
    }

    // Builds the full merged material through getMaterialByIds and returns its statistic, which
    // may be offline-merged or null.
    fun getStatistic(materialId: Int): LearningProgramMaterialStatistic? {
        return getMaterialByIds(materialId).firstOrNull()?.statistic
    }

    fun addInteractionOfflineStatistic(statistic: InteractionOfflineStatistic) {
        interactionOfflineStatisticProvider.addObject(statistic)
    }

    // Stores progress for one page, then updates the material's offline statistic with zero extra
    // duration.
    fun addLongreadPageOfflineStatistic(
        id: Int,
        uid: String,
        percentPage: Int,
        defUpdated: Long,
        pageCount: Int
    ) {
        val previousPageStatistic =
            getLongreadPagesStatisticByMaterialId(listOf(id)).firstOrNull { it.uuid == uid }

        // The previous value comes from merged online and offline page statistics, matched by
        // uuid.
        if (previousPageStatistic != null) {
            if (percentPage > previousPageStatistic.percent) {
                longreadPageOfflineStatisticProvider.addObject(
                    LongreadPageOfflineStatistic(
                        id,
                        uid,
                        percentPage,
                        defUpdated
                    )
                )
            } else {
                // Equal or lower progress stores nothing and leaves the material statistic
                // untouched. Previous 40 and new 40 return here, while 60 is saved.
                return
            }

        } else {
            longreadPageOfflineStatisticProvider.addObject(
                LongreadPageOfflineStatistic(
                    id,
                    uid,
                    percentPage,
                    defUpdated
                )
            )
        }

        // Reached after either save branch. It recomputes the material's percent from the offline
        // page rows.
        updateLongreadStatistic(id, 0, pageCount, true)
    }

    // Stores progress for several pages at once and updates the material statistic only if at
    // least one page row was produced.
    fun addLongreadPageOfflineStatistic(
        id: Int,
        duration: Int,
        uuidToPercent: Map<String, Int>,
        defUpdated: Long,
        pageCount: Int
    ) {
        // Skips a page only when a previous statistic exists, the percent is not higher and no
        // positive duration is reported. Any positive duration saves every page in the map.
        fun selectStatistic(
            statistic: LongreadPageStatistic?,
            percent: Int,
            duration: Int,
            updatedAt: Long,
            materialId: Int,
            uuid: String
        ): LongreadPageOfflineStatistic? {
            return if (statistic != null && percent <= statistic.percent && duration <= 0) {
                null
            } else {
                LongreadPageOfflineStatistic(materialId, uuid, percent, updatedAt)
            }
        }

        val previousStatisticsByUuid =
            getLongreadPagesStatisticByMaterialId(listOf(id)).associateBy { it.uuid }

        // Example: previous {a: 50, b: 20}, new {a: 50, b: 30}, duration 0. Only b is saved.
        uuidToPercent.mapNotNull { (uuid, percent) ->
            val previousStatistic = previousStatisticsByUuid[uuid]
            return@mapNotNull selectStatistic(
                previousStatistic,
                percent,
                duration,
                defUpdated,
                id,
                uuid
            )
        }.takeIf { it.isNotEmpty() }?.run {
            // Both the page rows and the material update run only for a non-empty result.
            longreadPageOfflineStatisticProvider.addList(this)
            updateLongreadStatistic(id, duration, pageCount, true)
        }
    }

    // Online and offline page statistics for the given materials, combined by
    // longreadPageStatisticMerger.
    fun getLongreadPagesStatisticByMaterialId(ids: Collection<Int>): List<LongreadPageStatistic> {
        val onlineStatistics = longreadPageStatisticProvider.getByMaterialIds(ids)
        val offlineStatistics = longreadPageOfflineStatisticProvider.getByMaterialIds(ids)
        return longreadPageStatisticMerger.mergeList(onlineStatistics, offlineStatistics)
    }

    // Writes a new offline statistic for a longread material built from its previous merged
    // statistic.
    private fun updateLongreadStatistic(
        materialId: Int,
        duration: Int,
        countPage: Int,
        updatePercentPages: Boolean
    ) {
        // Times are in seconds. endTime is set one second past this value.
        val time = SystemExt.currentTimeSeconds()
        val previousMaterialStatistic = getStatistic(materialId)
        val startTime = previousMaterialStatistic?.startTime

        val materialStatisticUpdates = ProgramMaterialOfflineStatistic()
        materialStatisticUpdates.id = materialId
        materialStatisticUpdates.type = "longread"

        // Keeps an earlier positive startTime. A missing or zero start becomes the current time.
        when {
            startTime != null && startTime > 0L -> materialStatisticUpdates.startTime = startTime
            else -> materialStatisticUpdates.startTime = time
        }

        // Accumulates duration. A previous 100 plus 20 stores 120.
        materialStatisticUpdates.duration = duration + (previousMaterialStatistic?.duration ?: 0L)
        materialStatisticUpdates.endTime = time + 1

        if (updatePercentPages) {
            val longreadPagesStatistic =
                longreadPageOfflineStatisticProvider.getByMaterialIds(listOf(materialId))
            materialStatisticUpdates.setLongreadPages(longreadPagesStatistic)

            // Integer division of the summed page percents by countPage. Pages at 100, 50 and 0
            // with countPage 3 give 50. A countPage of 0 throws ArithmeticException.
            materialStatisticUpdates.percent =
                longreadPageStatisticMerger.mergeList(
                    previousMaterialStatistic?.longreadPages ?: listOf(),
                    longreadPagesStatistic
                ).sumOf { it.percent } / countPage

            // Only exactly 100 assigns points, taken from the material's maxPoints when the
            // material row exists.
            if (materialStatisticUpdates.percent == 100) {
                learningProgramsMaterialProvider.getMaterialByIds(listOf(materialId)).firstOrNull()
                    ?.let { materialStatisticUpdates.points = it.maxPoints }
            }
        }

        materialSendStatisticsProvider.addObject(materialStatisticUpdates)
    }


    // Adds duration to the material's merged statistic and stores the result as an offline
    // statistic.
    fun updateMaterialDuration(materialId: Int, duration: Long) {
        val previousMaterialStatistic = getStatistic(materialId)
        val previousDuration = previousMaterialStatistic?.duration ?: 0

        // Copies the previous merged statistic when present. Otherwise a fresh one starts now with
        // only id and startTime.
        val materialStatisticUpdates = if (previousMaterialStatistic != null) {
            ProgramMaterialOfflineStatistic(previousMaterialStatistic)
        } else {
            ProgramMaterialOfflineStatistic().apply {
                this.id = materialId
                startTime = SystemExt.currentTimeSeconds()
            }
        }

        materialStatisticUpdates.duration = previousDuration + duration
        // A copied statistic with startTime 0 gets the current time. A missing statistic already
        // got it above.
        if (previousMaterialStatistic?.startTime == 0L) materialStatisticUpdates.startTime =
            SystemExt.currentTimeSeconds()
        materialStatisticUpdates.endTime = SystemExt.currentTimeSeconds() + 1

        materialSendStatisticsProvider.addObject(materialStatisticUpdates)
    }

    fun updateProgramStatistics(programStatistics: List<LearningProgramStatistic>) {
        programStatisticProvider.addList(programStatistics)
    }

    fun getAllUpdatedAtProgramStatistics(moduleId: Int, ids: List<Int> = emptyList()): List<UpdatedAtDto> {
        val statistics = if (ids.isEmpty()) {
            programStatisticProvider.getListByModuleId(moduleId)
        } else {
            programStatisticProvider.getListByModuleIdAndIds(moduleId, ids)
        }
        return statistics.map { UpdatedAtDto(it.id, it.updatedAt) }
    }

    fun getQuestionSections(testId: Int): List<ProgramMaterialQuestionSection> {
        return testSectionsProvider.getSectionsByTestId(testId)
    }

    fun addMaterialTestSections(questionSections: List<ProgramMaterialQuestionSection>) {
        testSectionsProvider.addList(questionSections)
    }

    fun addMaterialLongreadPages(pages: List<ProgramMaterialLongreadPage>) {
        longreadPagesProvider.addList(pages)
    }

    fun getMaterialScores(id: Int): Int {
        return learningProgramsMaterialProvider.getMaterialMaxScores(id)
    }

    fun getScormStatisticByMaterialId(materialId: Int): String? {
        val material = learningProgramsMaterialStatisticsProvider.getListByIds(listOf(materialId), COLUMN_ID).firstOrNull()
        return material?.data
    }

    // An empty ids array loads every material. Each returned material has its questions, longread
    // pages and merged statistic attached.
    fun getMaterialByIds(vararg ids: Int): List<LearningProgramMaterial> {
        val materials = if (ids.isEmpty()) {
            learningProgramsMaterialProvider.getList()
        } else {
            learningProgramsMaterialProvider.getListByIds(ids.toList(), COLUMN_ID)
        }
        val materialIds = materials.map { it.id }

        // Test sections are found by material id. Questions are then found by section id, so
        // questions outside a stored section are not loaded.
        val sections = testSectionsProvider.getListByIds(materialIds, "material_id")
        val questions = questionsProvider.getListByIds(sections.map { it.id }, "section_id")

        val materialStatistic = learningProgramsMaterialStatisticsProvider.getListByIds(materialIds, COLUMN_ID)
        val offlineMaterialStatistic = materialSendStatisticsProvider.getListByIds(materialIds, COLUMN_ID)

        // Blocks the thread to fetch pending IsChecked events. Their entity ids clear isChecked in
        // collectMaterials.
        val checkedIds = runBlocking {
            isNewProvider.getPendingEvents(
                IsNewEntityRepository.EventType.IsChecked,
                materialIds.map { id -> EntityKey("material", id) }
            ).map { it.entityId }
        }
        val interactionOfflineStatistic =
            interactionOfflineStatisticProvider.getListByIds(materialIds, "material_id")

        // Online interactions are taken from the loaded statistics rather than from a separate
        // table.
        val interactionStatistic = materialStatistic.flatMap { it.interactions }

        val longreadPages = longreadPagesProvider.getPagesByLongreadIds(materialIds)
        val longreadPageOfflineStatistic =
            longreadPageOfflineStatisticProvider.getByMaterialIds(materialIds)
        val longreadPageStatistics = longreadPageStatisticProvider.getByMaterialIds(materialIds)
        // SCORM rows are matched on the material id column.
        val scormStatistic = scormStatisticProvider.getListByIds(materialIds, COLUMN_ID)
        return collectMaterials(
            materials,
            materialStatistic,
            offlineMaterialStatistic,
            checkedIds,
            scormStatistic,
            interactionStatistic,
            interactionOfflineStatistic,
            questions,
            longreadPages,
            longreadPageStatistics,
            longreadPageOfflineStatistic,
        )
    }

    // Attaches pages, merged statistic and questions to each material in place and returns the
    // same list. The parameter list holds material ids with pending IsChecked events.
    private fun collectMaterials(
        materials: List<LearningProgramMaterial>,
        materialsStatistic: List<LearningProgramMaterialStatistic>,
        materialsOfflineStatistic: List<ProgramMaterialOfflineStatistic>,
        list: List<Int>,
        scormStatistic: List<MaterialScormStatistic>,
        interactionsStatistic: List<InteractionStatistic>,
        interactionsOfflineStatistic: List<InteractionOfflineStatistic>,
        questions: List<ProgramMaterialTestQuestion>,
        longreadPages: List<ProgramMaterialLongreadPage>,
        longreadPageStatistics: List<LongreadPageStatistic>,
        longreadPageOfflineStatistics: List<LongreadPageStatistic>
    ): List<LearningProgramMaterial> {
        // Copies SCORM data onto the online statistics before the merge, so the merger works on
        // statistics that already carry it.
        val statisticScormById = scormStatistic.associateBy { it.id }
        materialsStatistic.forEach {
            it.data = statisticScormById[it.id]?.data
        }
        // One merged statistic per material id. Materials with neither an online nor an offline
        // statistic get none.
        val statisticViewedById =
            materialStatisticMerger.mergeList(materialsStatistic, materialsOfflineStatistic)
                .associateBy { it.id }

        val materialQuestions = questions.groupBy { it.materialId }
        val materialStatisticInteractions =
            interactionStatisticMerger.mergeList(
                interactionsStatistic,
                interactionsOfflineStatistic
            )
                .groupBy { it.materialId }

        // Groups pages by the longread id, which is matched against material ids below.
        val longreadPagesBySize = longreadPages.groupBy { it.longreadId }
        val longreadStatisticsById =
            longreadPageStatisticMerger.mergeList(longreadPageStatistics, longreadPageOfflineStatistics)
                .groupBy { it.materialId }

        // Interactions and page statistics are attached only when the material has a merged
        // statistic.
        materials.forEach { material ->
            material.longreadPages = longreadPagesBySize[material.id]
            val statisticViewed = statisticViewedById[material.id]
            statisticViewed?.apply {
                val interactions = materialStatisticInteractions[material.id] ?: listOf()
                setInteractions(interactions)
                setLongreadPages(longreadStatisticsById[material.id] ?: listOf())

                // A pending IsChecked event forces isChecked to false on the merged statistic.
                if (list.contains(material.id)) {
                    this.isChecked = false
                }
            }

            // Null when no statistic exists for the material. Questions are null when the material
            // has none.
            material.statistic = statisticViewed
            material.questions = materialQuestions[material.id]
        }

        return materials
    }

    fun addReview(review: ProgramOfflineReview) {
        programOfflineReviewsProvider.addObject(review)
    }

    fun addMaterialStatistic(statistic: ProgramMaterialOfflineStatistic) {
        materialSendStatisticsProvider.addObject(statistic)
    }

    fun deleteLongreadPageStatistics(ids: List<String>) {
        longreadPageStatisticProvider.deleteListByIds(ids, "uuid")
    }

    fun deleteLongreadPageFiles(ids: List<String>) {
        longreadPagesProvider.deleteListByIds(ids, "uuid")
    }

    fun addScormStatistic(statistic: MaterialScormStatistic) {
        scormStatisticProvider.addObject(statistic)
    }

    // Builds one certificate per statistic whose program can be loaded. Statistics without a
    // loaded program are dropped.
    fun updateCertificates(statList: List<LearningProgramStatistic>) {
        val certificates = statList.mapNotNull {
            val programId = it.id

            // Performs a full program load per statistic id.
            val program = getLearningProgramsByIds(programId).firstOrNull { it.id == programId }
            program?.let { program ->
                val config = configurationManager.getModuleConfiguration(it.moduleId)
                Certificate(
                    it.id,
                    "learning_programs",
                    program.order,
                    program.name,
                    it.moduleId,
                    config?.title,
                    it.certificateList
                )
            }
        }
        certificateProvider.addList(certificates)
    }

    // Maps each program id to whether all of its materials are stored locally.
    fun getProgramsOffline(
        programIds: List<Int>
    ): Map<Int, Boolean> {
        // An empty input returns an empty map without querying.
        if (programIds.isEmpty()) return emptyMap()

        // Program id to section ids. Section ids of all programs are then used to look up material
        // ids in one call.
        val sectionIdsByProgram = learningProgramsProvider.getSectionIdsByIdsMap(programIds)

        val materialIdsBySection = learningProgramsSectionProvider
            .getMaterialIdsMap(sectionIdsByProgram.values.flatten())

        // Programs with no sections, or with sections that have no materials, map to an empty
        // list.
        val programMaterials = programIds.associateWith { programId ->
            sectionIdsByProgram[programId]
                ?.flatMap { sectionId -> materialIdsBySection[sectionId].orEmpty() }
                .orEmpty()
        }

        // Every material id stored in the material table.
        val materialIdsInDb = learningProgramsMaterialProvider.getMaterialIds()

        // True only with at least one material and all of them present. Materials 10, 11 and 12
        // with stored 10 and 11 give false. An empty list gives false.
        return programMaterials.mapValues { (_, materialIds) ->
            materialIds.isNotEmpty() && materialIdsInDb.containsAll(materialIds)
        }
    }
}
