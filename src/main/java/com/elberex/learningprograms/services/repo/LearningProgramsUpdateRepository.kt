/*
 * Works out which learning-program records must be refreshed or removed locally by comparing
 * server updatedAt stamps with the stamps stored on the device. getFromNetwork gathers stamps for
 * programs, program statistics, materials, material statistics and longread pages. It can narrow
 * them to one program ID, and it skips everything below programs when WithoutMaterials is passed.
 * addToDatabase receives those stamps in database-model form, loads the matching local stamps
 * through the compound provider and writes the ids to update and to delete into updatedAtData.
 * getFromCache hands back that same object, so it reflects the most recent addToDatabase call.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.services.repository.DataRepositoryWithErrorChecker
import com.elberex.learningprograms.data.api.response.LongreadPageStatisticUpdatedAtDto
import com.elberex.learningprograms.data.api.response.LongreadPageUpdateDto
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.learningprograms.services.LearningProgramsApiService
import java.util.concurrent.atomic.AtomicReference

/**
 * moduleId scopes the local program and program-statistic stamp queries in addToDatabase; the base
 * class is given null and a LearningProgramsUpdatedAtMapper.
 */
class LearningProgramsUpdateRepository(val moduleId: Int): DataRepositoryWithErrorChecker<LearningProgramsNetworkUpdatedAt, LearningProgramsDatabaseUpdatedAt>(
        null, LearningProgramsUpdatedAtMapper()) {
    internal val api = BaseApp.getApplication().assembly.getInstance(LearningProgramsApiService::class.java)
    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    /**
     * Mutable result holder: addToDatabase overwrites fourteen of its list fields and getFromCache
     * returns it as is; it starts as a default instance.
     */
    private var updatedAtData = LearningProgramsDatabaseUpdatedAt()
    private val analyticService = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)

    override suspend fun getFromCache(vararg optionalArgs: Any?) = updatedAtData

    /**
     * Returns a new default instance on every call instead of reading stored stamps; the stored
     * stamps are loaded inside addToDatabase.
     */
    override suspend fun getFromDatabase(vararg optionalArgs: Any?) = LearningProgramsDatabaseUpdatedAt()


    override suspend fun getFromNetwork(vararg optionalArgs: Any?): LearningProgramsNetworkUpdatedAt {
        // Only the first ID argument counts; with none, every list fetched below is kept
        // unfiltered by program.
        val programId = optionalArgs.filterIsInstance<LearningProgramsDataRepository.ID>().firstOrNull()

        var programsUpdatedAt = LearningProgramsUpdateRepositoryGetFromNetworkLearningProgramsNetworkUpdatedAtClosure(this).run()
        if (programId != null) {
            // Narrows to the one matching entry; if the server list has no entry for that ID, the
            // full list is kept rather than an empty one.
            programsUpdatedAt.firstOrNull { it.id == programId.id }?.let { programsUpdatedAt = listOf(it) }
        }
        // The count is taken after narrowing, so it is 1 when a matching program was found.
        analyticService.sendLPSectionUpdateCount("NETWORK", "program", programsUpdatedAt.size)

        var programsStatisticsUpdatedAt = LearningProgramsUpdateRepositoryGetFromNetworkProgramStatisticNetworkUpdatedAtClosure(this).run()
        if (programId != null) {
            programsStatisticsUpdatedAt.firstOrNull { it.id == programId.id }?.let { programsStatisticsUpdatedAt = listOf(it) }
        }

        // shared with the longread pages executor
        val materialsUpdatedAt = AtomicReference<List<UpdatedAtDto>?>(emptyList())
        // These three lists, like the materials reference, stay empty when WithoutMaterials is
        // passed, and the result then carries them empty.
        var materialStatisticsUpdatedAt = emptyList<UpdatedAtDto>()
        var longreadStatisticsUpdatedAt = emptyList<LongreadPageStatisticUpdatedAtDto>()
        var longreadPagesUpdatedAt = emptyList<LongreadPageUpdateDto>()

        if (!optionalArgs.contains(LearningProgramsDataRepository.WithoutMaterials)) {

            // Material ids are fetched only for a single program; without a programId the list
            // below is empty, and that empty list is what the materials closure receives.
            val materialsIds = if (programId != null) {
                LearningProgramsUpdateRepositoryGetFromNetworkMaterialsIdsClosure(this, programId).run()
            } else {
                null
            }
            // Uses only the first returned item, flattens the materials of its sections (a null
            // material list counts as empty) and keeps their ids; for example, sections with
            // materials [3,5] and [8] give [3,5,8].
            val materials = materialsIds?.firstOrNull()?.sections?.flatMap { sectionDto ->
                sectionDto.materials ?: emptyList()
            }?.map { material ->
                material.id
            } ?: emptyList()

            // The list goes into the AtomicReference because the longread pages closure below is
            // handed the reference itself; this set must happen before that closure runs.
            materialsUpdatedAt.set(LearningProgramsUpdateRepositoryGetFromNetworkClosure2(this, materials).run())

            materialStatisticsUpdatedAt = LearningProgramsUpdateRepositoryGetFromNetworkClosure3(this).run()
            if (programId != null) {
                // Keeps only statistics for materials of the chosen program; with no programId the
                // whole list is used.
                materialStatisticsUpdatedAt = materialStatisticsUpdatedAt.filter { materials.contains(it.id) }
            }

            val materialStatisticsIds = materialStatisticsUpdatedAt.map { it.id }

            // Longread page statistics are requested for the statistic ids kept above, so
            // narrowing by program carries through here.
            longreadStatisticsUpdatedAt = LearningProgramsUpdateRepositoryGetFromNetworkClosure5(this, materialStatisticsIds).run(1)

            longreadPagesUpdatedAt = LearningProgramsUpdateRepositoryGetFromNetworkClosure6(this, materialsUpdatedAt).run(1)
        }

        // materials is read from the reference only after every closure has run.
        return LearningProgramsNetworkUpdatedAt(
                programs = programsUpdatedAt,
                programsStatistics = programsStatisticsUpdatedAt,
                materials = materialsUpdatedAt.get()!!,
                materialsStatistics = materialStatisticsUpdatedAt,
                longreadPagesStatistics = longreadStatisticsUpdatedAt,
                longreadPagesFiles = longreadPagesUpdatedAt
        )
    }


    override suspend fun addToCache(model: LearningProgramsDatabaseUpdatedAt?, vararg optionalArgs: Any?) {
    }

    override suspend fun addToDatabase(dbModel: LearningProgramsDatabaseUpdatedAt, vararg optionalArgs: Any?) {

        val programId = optionalArgs.filterIsInstance<LearningProgramsDataRepository.ID>().firstOrNull()

        // Material ids come from the locally stored program, not from the network response; with
        // no programId they are empty.
        val material = programId?.let { compoundProvider.getLearningProgramsByIds(it.id) }
        val materialIds = material?.firstOrNull()?.sections?.flatMap { section ->
            section.materialLight.map { material ->
                material.id
            }
        } ?: emptyList()

        // listOfNotNull gives an empty list without a programId and a one-element list with one,
        // so these queries cover moduleId and optionally that program.
        val updatedAtLearningPrograms = compoundProvider.getAllUpdateAtLearningPrograms(moduleId, listOfNotNull(programId?.id))
        val updatedAtLearningProgramsStatistics = compoundProvider.getAllUpdatedAtProgramStatistics(moduleId, listOfNotNull(programId?.id))

        // When a program is chosen but has no stored materials, all five local stamp lists are
        // left empty, so every network entry of those kinds counts as changed and none of those
        // kinds is marked for deletion.
        val updatedAtMaterials = if (programId?.id != null && materialIds.isEmpty()) emptyList() else compoundProvider.getAllUpdatedAtMaterials(materialIds)
        val updatedAtMaterialsStatistics = if (programId?.id != null && materialIds.isEmpty()) emptyList() else compoundProvider.getAllUpdatedAtMaterialsStatistics(materialIds)
        val updatedAtLongreadsStatistics = if (programId?.id != null && materialIds.isEmpty()) emptyList() else compoundProvider.getAllApdatedAtLongreadPagesStatistics()
        val updatedAtLongreadsFiles = if (programId?.id != null && materialIds.isEmpty()) emptyList() else compoundProvider.getLongreadPageFiles()
        val updatedAtScormStatistics = if (programId?.id != null && materialIds.isEmpty()) emptyList() else compoundProvider.getAllUpdatedAtScormStatistics()

        val updatedLearningPrograms = dbModel.networkLearningPrograms
                .filter { dto ->
                    val dbDto = updatedAtLearningPrograms.firstOrNull { it.id == dto.id }
                    // An entry needs updating when it is missing locally, when the server stamp is
                    // 0 but the local one is not, or when the server stamp is newer; e.g. with
                    // local 100, server 0 or 150 update, while server 50 does not, nor do both 0.
                    dbDto == null || (dto.updatedAt == 0L && dto.updatedAt != dbDto.updatedAt) || dto.updatedAt > dbDto.updatedAt
                }.map { it.id }

        val updatedProgramsStatistics = dbModel.networkLearningProgramStatistics
                .filter { dto ->
                    val dbDto = updatedAtLearningProgramsStatistics.firstOrNull { it.id == dto.id }
                    dbDto == null || (dto.updatedAt == 0L && dto.updatedAt != dbDto.updatedAt) || dto.updatedAt > dbDto.updatedAt
                }.map { it.id }

        val updatedMaterials = if (!optionalArgs.contains(LearningProgramsDataRepository.WithoutMaterials)) {
            dbModel.networkMaterials.filter { dto ->
                val dbDto = updatedAtMaterials.firstOrNull { it.id == dto.id }
                // Unlike the other kinds, a server stamp of 0 does not force an update here: only
                // missing or newer materials qualify.
                dbDto == null || dto.updatedAt > dbDto.updatedAt
            }.map { it.id }
        } else {
            emptyList()
        }

        val updatedMaterialsStatistics = if (!optionalArgs.contains(LearningProgramsDataRepository.WithoutMaterials)) {
            dbModel.networkMaterialStatistics.filter { dto ->
                val dbDto = updatedAtMaterialsStatistics.firstOrNull { it.id == dto.id }
                dbDto == null ||(dto.updatedAt == 0L && dto.updatedAt != dbDto.updatedAt) || dto.updatedAt > dbDto.updatedAt
            }.map { it.id }
        } else {
            emptyList()
        }

        val updatedLongreadsStatistics = if (!optionalArgs.contains(LearningProgramsDataRepository.WithoutMaterials)) {
            // Longread page statistics and files are matched by uuid instead of id.
            dbModel.networkLongreadPagesStatistics.filter { dto ->
                val dbDto = updatedAtLongreadsStatistics.firstOrNull { it.uuid == dto.uuid }
                dbDto == null || (dto.updatedAt == 0L && dto.updatedAt != dbDto.updatedAt) || dto.updatedAt > dbDto.updatedAt
            }.map { it.uuid }
        } else {
            emptyList()
        }

        val updatedLongreadsFiles = if (!optionalArgs.contains(LearningProgramsDataRepository.WithoutMaterials)) {
            // Changed pages are reported as their longread ids, deduplicated in first-seen order,
            // so several changed pages of one longread yield a single id.
            dbModel.networkLongreadPages.filter { dto ->
                val dbDto = updatedAtLongreadsFiles.firstOrNull { it.uuid == dto.uuid }
                dbDto == null || (dto.updatedAt == 0L && dto.updatedAt != dbDto.updatedAt) || dto.updatedAt > dbDto.updatedAt
            }.map { it.longreadId }.toSet().toList()
        } else {
            emptyList()
        }

        val updatedScormStatistics = if (!optionalArgs.contains(LearningProgramsDataRepository.WithoutMaterials)) {
            // Scorm statistics take the network material statistics as their server side and
            // compare them with the locally stored scorm stamps.
            val scormStatisticsIds = dbModel.networkMaterialStatistics.filter { dto ->
                val dbDto = updatedAtScormStatistics.firstOrNull { it.id == dto.id }
                dbDto == null || (dto.updatedAt == 0L && dto.updatedAt != dbDto.updatedAt) || dto.updatedAt > dbDto.updatedAt
            }.map { it -> it.id }
            // Without WithScormStatistic nothing is reported; with it, only ids among the
            // materials of the programs passed as ID arguments are kept.
            if (optionalArgs.contains(LearningProgramsDataRepository.WithScormStatistic)) {
                val materialIdsByProgramIds = compoundProvider.getMaterialIdsByProgramIds(getIds(*optionalArgs).toList())
                scormStatisticsIds.filter { materialIdsByProgramIds.contains(it) }
            } else {
                emptyList()
            }
        } else {
            emptyList()
        }

        // Deletion lists hold local entries whose key no longer appears in the matching network
        // list. This one must be built before the longread and scorm deletion lists, which read
        // it.
        val deleteUpdatedAtMaterialsStatistics = if (!optionalArgs.contains(LearningProgramsDataRepository.WithoutMaterials)) {
            updatedAtMaterialsStatistics.filter { dbDto ->
                dbModel.networkMaterialStatistics.firstOrNull { it.id == dbDto.id } == null
            }.map { it.id }
        } else {
            emptyList()
        }

        // With a programId, a local page file is deleted only when its longreadId is among the
        // material statistics being deleted and its uuid is absent from the server; without a
        // programId, absence alone is enough.
        val deleteUpdatedAtLongreadsFiles = if (!optionalArgs.contains(LearningProgramsDataRepository.WithoutMaterials)) {
            updatedAtLongreadsFiles.filter { dbDto ->
                (programId == null || deleteUpdatedAtMaterialsStatistics.contains(dbDto.longreadId))
                        && dbModel.networkLongreadPages.firstOrNull { it.uuid == dbDto.uuid } == null
            }.map { it.uuid }
        } else {
            emptyList<String>()
        }

        // Same program-scoped rule as for page files, keyed by the scorm statistic id.
        val deleteUpdatedAtScormStatistics = if (!optionalArgs.contains(LearningProgramsDataRepository.WithoutMaterials)) {
            updatedAtScormStatistics.filter { dbDto ->
                (programId == null || deleteUpdatedAtMaterialsStatistics.contains(dbDto.id))
                        && dbModel.networkMaterialStatistics.firstOrNull { it.id == dbDto.id } == null
            }.map { it.id }
        } else {
            emptyList()
        }

        // Program and program-statistic deletions ignore WithoutMaterials, because getFromNetwork
        // always fetches those two kinds.
        val deleteUpdatedAtPrograms = updatedAtLearningPrograms.filter { dbDto ->
            dbModel.networkLearningPrograms.firstOrNull { it.id == dbDto.id } == null
        }.map { it.id }

        val deleteUpdatedAtProgramsStatistics = updatedAtLearningProgramsStatistics.filter { dbDto ->
            dbModel.networkLearningProgramStatistics.firstOrNull { it.id == dbDto.id } == null
        }.map { it.id }

        val deleteUpdatedAtMaterials = if (!optionalArgs.contains(LearningProgramsDataRepository.WithoutMaterials)) {
            updatedAtMaterials.filter { dbDto ->
                dbModel.networkMaterials.firstOrNull { it.id == dbDto.id } == null
            }.map { it.id }
        } else {
            emptyList()
        }

        // Same program-scoped rule as for page files, using longreadId and uuid.
        val deleteUpdatedAtLongreadsStatistics = if (!optionalArgs.contains(LearningProgramsDataRepository.WithoutMaterials)) {
            updatedAtLongreadsStatistics.filter { dbDto ->
                (programId == null || deleteUpdatedAtMaterialsStatistics.contains(dbDto.longreadId))
                        && dbModel.networkLongreadPagesStatistics.firstOrNull { it.uuid == dbDto.uuid } == null
            }.map { it.uuid }
        } else {
            emptyList()
        }

        // Each of these fourteen lists is replaced on every call, so none keeps values from an
        // earlier call; callers read them back through getFromCache.
        updatedAtData.updateLearningPrograms = updatedLearningPrograms
        updatedAtData.updateLearningProgramStatistics = updatedProgramsStatistics
        updatedAtData.updateMaterials = updatedMaterials
        updatedAtData.updateMaterialStatistics = updatedMaterialsStatistics
        updatedAtData.updatedLongreadPageStatistics = updatedLongreadsStatistics
        updatedAtData.updatedLongreadPageFilesByLongreadIds = updatedLongreadsFiles
        updatedAtData.updateScormStatistics = updatedScormStatistics
        updatedAtData.deleteScormStatistics = deleteUpdatedAtScormStatistics
        updatedAtData.deleteLearningPrograms = deleteUpdatedAtPrograms
        updatedAtData.deleteLearningProgramStatistics = deleteUpdatedAtProgramsStatistics
        updatedAtData.deleteMaterials = deleteUpdatedAtMaterials
        updatedAtData.deleteMaterialStatistics = deleteUpdatedAtMaterialsStatistics
        updatedAtData.deletedLongreadPageStatistics = deleteUpdatedAtLongreadsStatistics
        updatedAtData.deletedLongreadPageFiles = deleteUpdatedAtLongreadsFiles

    }

    /**
     * Collects the ids of all ID arguments, not only the first; with none it returns an empty
     * array.
     */
    private fun getIds(vararg optionalArgs: Any?) = optionalArgs.filterIsInstance<LearningProgramsDataRepository.ID>()
            .map { it.id }.toIntArray()
}
