/*
 * Loads learning programs for one module through three layers (memory cache, local database and
 * network API), driven by the arguments the caller passes. An LearningProgramsDatabaseUpdatedAt
 * argument lists which ids to fetch again and which to delete, and an ID argument narrows the work
 * to one program. Network loading gathers that program's material ids and then fetches only the
 * changed materials, statistics, questions and longread data that belong to them. Database loading
 * first applies the pending deletes and then reads the programs back. Saving writes every part,
 * then recalculates downloadables and certificates.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.DataRepositoryWithErrorChecker
import com.elberex.learningprograms.data.api.response.MaterialDto
import com.elberex.learningprograms.data.api.response.MaterialScormStatisticDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialQuestionSectionDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestQuestionDto
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.services.LearningProgramsApiService

/**
 * The memory storage and the network mapper are both passed to the base class, and the mapper is
 * bound to the same moduleId that scopes database reads.
 */
class LearningProgramsDataRepository(val moduleId: Int) :
    DataRepositoryWithErrorChecker<LearningProgramsNetwork, LearningProgramsDatabase>(
        LearningProgramsMemoryStorage(),
        LearningProgramNetworkMapper(moduleId)
    ) {

    /**
     * All database reads, writes and deletes in this repository go through this single provider.
     */
    private val compoundProvider: LearningProgramsCompoundProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)

    internal val api: LearningProgramsApiService =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsApiService::class.java)

    private val eventBus: AppEventBus =
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    private val configurationManager: ConfigurationManager by lazy(LearningProgramsDataRepositorySpecialInlinedLazyInjectClosure)

    /**
     * The keys come only from ID arguments. When there is no memory storage or no hit, an empty
     * LearningProgramsDatabase is returned instead of null.
     */
    override suspend fun getFromCache(vararg arguments: Any?): LearningProgramsDatabase {
        val cached = memoryData?.getByIds(*getIds(*arguments))

        return cached ?: LearningProgramsDatabase()
    }

    /**
     * Every delete list in updatedAt is applied before reading. Each list is skipped when it is
     * empty, so a call with no LearningProgramsDatabaseUpdatedAt argument deletes nothing.
     */
    override suspend fun getFromDatabase(vararg arguments: Any?): LearningProgramsDatabase {

        val updatedAt = getUpdatedAt(*arguments)
        // This list is collected before any delete call below runs, and it is passed on in the
        // returned model so that addToDatabase can use it when it recalculates downloadables.
        val deleteFilesMaterials =
            if (updatedAt.deleteLearningPrograms.isNotEmpty() || updatedAt.deleteMaterials.isNotEmpty()) {
                compoundProvider.getLearningProgramDelete(updatedAt.deleteLearningPrograms, updatedAt.deleteMaterials).toMutableList()
            } else {
                mutableListOf()
            }

        if (updatedAt.deleteLearningPrograms.isNotEmpty()) {
            compoundProvider.deleteLearningPrograms(updatedAt.deleteLearningPrograms)
        }
        if (updatedAt.deleteLearningProgramStatistics.isNotEmpty()) {
            compoundProvider.deleteLearningProgramStatistics(updatedAt.deleteLearningProgramStatistics)
        }
        if (updatedAt.deleteMaterials.isNotEmpty()) {
            compoundProvider.deleteMaterials(updatedAt.deleteMaterials)
        }
        if (updatedAt.deleteMaterialStatistics.isNotEmpty()) {
            compoundProvider.deleteMaterialStatistics(updatedAt.deleteMaterialStatistics)
        }
        if (updatedAt.deletedLongreadPageStatistics.isNotEmpty()) {
            compoundProvider.deleteLongreadPageStatistics(updatedAt.deletedLongreadPageStatistics)
        }
        if (updatedAt.deletedLongreadPageFiles.isNotEmpty()) {
            compoundProvider.deleteLongreadPageFiles(updatedAt.deletedLongreadPageFiles)
        }

        if (updatedAt.deleteScormStatistics.isNotEmpty()) {
            compoundProvider.deleteScormStatistic(updatedAt.deleteScormStatistics)
        }


        // The reads are limited to moduleId and to the ids from the ID arguments. With no ID
        // argument, an empty array is passed.
        return LearningProgramsDatabase(
            learningPrograms = compoundProvider.getLearningProgramsByIds(
                ids = getIds(*arguments),
                moduleId = moduleId
            ),
            deleteFilesMaterials = deleteFilesMaterials
        )
    }

    private fun Collection<Int>.chooseIds(ids: Collection<Int>): Collection<Int> {
        return if (ids.isEmpty()) this else this.filter { id -> ids.contains(id) }
    }

    /**
     * Each remote fetch runs only when its update list in updatedAt is non-empty. Otherwise it
     * yields an empty list, so with no updatedAt argument nothing is requested.
     */
    override suspend fun getFromNetwork(vararg arguments: Any?): LearningProgramsNetwork {

        val updatedAt = getUpdatedAt(*arguments)

        // Programs without a category are dropped here, before their sections are searched for
        // material ids further down.
        val learningPrograms =
            if (updatedAt.updateLearningPrograms.isNotEmpty()) {
                LearningProgramsDataRepositoryGetFromNetworkClosure2(this, updatedAt).run()
                    .filter { it.category != null }
            } else emptyList()

        val statistics =
            if (updatedAt.updateLearningProgramStatistics.isNotEmpty()) {
                LearningProgramsDataRepositoryGetFromNetworkClosure4(this, updatedAt).run()
            } else emptyList()

        // Without a program id only the programs and their statistics are loaded
        val id = arguments.filterIsInstance<ID>().firstOrNull() ?: return LearningProgramsNetwork(
            learningPrograms.toMutableList(),
            statistics.toMutableList(),
            mutableListOf(),
            mutableListOf(),
            mutableListOf(),
            mutableListOf(),
            mutableListOf(),
            mutableListOf(),
            emptyList()
        )

        // The material ids come from the sections of the just-fetched program when that program is
        // present and has sections. Otherwise they come from the stored rows. For example, if
        // program 7 was not in updateLearningPrograms, the ids for 7 are read from the database.
        val ids =
            learningPrograms.find { learningProgram -> learningProgram.id == id.id }?.sections?.mapNotNull { item ->
                return@mapNotNull item.materials
            }?.flatMap { materials ->
                return@flatMap materials.map { it.id }
            } ?: compoundProvider.getMaterialIdsByProgramIds(listOf(id.id))


        var materials: List<MaterialDto> = emptyList()
        val questionSections = ArrayList<ProgramMaterialQuestionSectionDto>()
        val questions = ArrayList<ProgramMaterialTestQuestionDto>()

        // The update list is narrowed to this program's materials. For example, updateMaterials
        // [3, 9] with ids [3, 4] gives [3]. Materials, question sections and questions are then
        // fetched together for those ids.
        val updateMaterialIds = updatedAt.updateMaterials.filter { ids.contains(it) }
        if (updateMaterialIds.isNotEmpty()) {
            materials = LearningProgramsDataRepositoryGetFromNetworkClosure5(this, updateMaterialIds).run()
            questionSections.addAll(LearningProgramsDataRepositoryGetFromNetworkClosure6(this, updateMaterialIds).run())
            questions.addAll(LearningProgramsDataRepositoryGetFromNetworkClosure7(this, updateMaterialIds).run())
        }


        val materialStatisticIds = updatedAt.updateMaterialStatistics.filter { ids.contains(it) }
        val materialStatistics =
            if (materialStatisticIds.isNotEmpty()) {
                LearningProgramsDataRepositoryGetFromNetworkClosure8(this, materialStatisticIds).run()
            } else emptyList()

        // When no materials were fetched, the longread ids are taken from the stored materials for
        // ids. Otherwise they are taken only from the fetched batch.
        val materialIds = if (materials.isEmpty()) {
            compoundProvider.getMaterialByIds(*ids.toIntArray()).filter { it.type == "longread" }.map { it.id }
        } else {
            materials.filter { it.type == "longread" }.map { it.id }
        }

        val longreadPageStatisticIds = updatedAt.updateMaterialStatistics.filter { ids.contains(it) }
        val longreadPageStatistics =
            if (updatedAt.updatedLongreadPageStatistics.isNotEmpty() && longreadPageStatisticIds.isNotEmpty()) {
                LearningProgramsDataRepositoryGetFromNetworkClosure9(this, longreadPageStatisticIds).run(1)
            } else emptyList()

        // Page files are fetched for the longread ids above, and only when updatedAt names at
        // least one longread.
        val longreadPageFiles =
            if (updatedAt.updatedLongreadPageFilesByLongreadIds.isNotEmpty()) {
                LearningProgramsDataRepositoryGetFromNetworkClosure10(this, materialIds).run(1)
            } else emptyList()

        // As with materials, only scorm statistic ids that belong to this program are requested.
        val scormStatisticIds = updatedAt.updateScormStatistics.filter { ids.contains(it) }
        val scormStatistics =
            if (scormStatisticIds.isNotEmpty()) {
                LearningProgramsDataRepositoryGetFromNetworkClosure11(this, scormStatisticIds).run()
            } else ArrayList<MaterialScormStatisticDto>()

        // The arguments are positional and must stay in this order: programs, program statistics,
        // materials, material statistics, scorm statistics, questions, question sections, page
        // statistics and page files.
        return LearningProgramsNetwork(
            learningPrograms.toMutableList(),
            statistics.toMutableList(),
            materials.toMutableList(),
            materialStatistics.toMutableList(),
            scormStatistics,
            questions,
            questionSections,
            longreadPageStatistics.toMutableList(),
            longreadPageFiles
        )
    }

    /**
     * The downloadables recalculation and the certificate update run last, after every table has
     * been written, and they use the ids of the programs that were just saved.
     */
    override suspend fun addToDatabase(dbModel: LearningProgramsDatabase, vararg arguments: Any?) {

        compoundProvider.updateMaterials(dbModel.learningProgramMaterials)
        compoundProvider.updateMaterialStatistics(dbModel.learningProgramMaterialStatistics)
        compoundProvider.updateScormStatistic(dbModel.scormStatistics)

        compoundProvider.updateSections(dbModel.learningProgramSections)
        compoundProvider.updateQuestions(dbModel.learningProgramQuestions)
        compoundProvider.updateLearningPrograms(dbModel.learningPrograms)
        compoundProvider.updateProgramStatistics(dbModel.learningProgramStatistics)
        compoundProvider.addMaterialTestSections(dbModel.learningProgramQuestionSections)

        compoundProvider.updateLongreadPagesStatistics(dbModel.longreadPageStatistic)
        compoundProvider.updateLongreadPageFiles(dbModel.longreadPageFiles)

        compoundProvider.recalculateLearningProgramsDownloadables(
            dbModel.learningPrograms.map { it.id },
            dbModel.deleteFilesMaterials
        )
        compoundProvider.updateCertificates(dbModel.learningProgramStatistics)
    }

    /**
     * A call without ID arguments clears the memory storage before adding, so a full load replaces
     * the cache. A call with ids adds to what is already cached.
     */
    override suspend fun addToCache(model: LearningProgramsDatabase?, vararg arguments: Any?) {
        if (getIds(*arguments).isEmpty()) memoryData?.clear()
        model?.let { memoryData?.add(it) }
    }


    /**
     * Each ID argument becomes its id, and every other argument is ignored. For example, (ID(5),
     * "x", ID(8)) gives [5, 8].
     */
    private fun getIds(vararg arguments: Any?): IntArray {
        return arguments.mapNotNull {
            return@mapNotNull when (it) {
                is ID -> it.id
                else -> null
            }
        }.toIntArray()
    }

    /**
     * Only the first LearningProgramsDatabaseUpdatedAt argument is used. Without one, a default
     * instance is returned.
     */
    private fun getUpdatedAt(vararg arguments: Any?): LearningProgramsDatabaseUpdatedAt {
        return arguments.filterIsInstance<LearningProgramsDatabaseUpdatedAt>().firstOrNull()
            ?: return LearningProgramsDatabaseUpdatedAt()
    }

    /**
     * Wraps a program id so that it can be told apart from the other vararg arguments by its type.
     */
    class ID(val id: Int)

    object WithoutMaterials

    object WithScormStatistic
}
