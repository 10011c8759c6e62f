/*
 * Sends offline material statistics to the server and records the outcome locally. getFromDatabase
 * gathers offline material, interaction, test-attempt and longread-page rows. addToNetwork posts
 * the material JSON and collects the reply. addToDatabase stores the returned statistics and
 * clears offline rows for every processed material. The two mappers handed to the base class
 * convert between the database, send and network models, and every data source is looked up lazily
 * from the application assembly.
 */
package com.elberex.learningprograms.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.SendRepository
import com.elberex.learningprograms.data.db.providers.InteractionOfflineStatisticProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsMaterialStatisticsProvider
import com.elberex.learningprograms.data.db.providers.LongreadPageOfflineStatisticProvider
import com.elberex.learningprograms.data.db.providers.LongreadPageStatisticProvider
import com.elberex.learningprograms.data.db.providers.MaterialOfflineStatisticsProvider
import com.elberex.learningprograms.data.db.providers.ProgramMaterialTestAttemptProvider
import javax.inject.Singleton

@Singleton
internal class MaterialsSendRepository : SendRepository<MaterialNetworkModel, MaterialSendModel, MaterialDatabaseModel>(
    MaterialNetworkToDatabaseMapper(),
    MaterialDatabaseToSendMapper()) {

    /**
     * Resolved on first access, so the assembly must be available before any method here runs.
     */
    private val apiService : LearningProgramsApiService by lazy {
        BaseApp.getApplication().getAssembly().getInstance(LearningProgramsApiService ::class.java)
    }

    private val materialStatisticProvider : LearningProgramsMaterialStatisticsProvider by lazy {
        BaseApp.getApplication().getAssembly().getInstance(LearningProgramsMaterialStatisticsProvider ::class.java)
    }

    private val materialOfflineStatisticProvider : MaterialOfflineStatisticsProvider by lazy {
        BaseApp.getApplication().getAssembly().getInstance(MaterialOfflineStatisticsProvider ::class.java)
    }


    private val interactionOfflineStatisticProvider : InteractionOfflineStatisticProvider by lazy {
        BaseApp.getApplication().getAssembly().getInstance(InteractionOfflineStatisticProvider ::class.java)
    }

    private val attemptsProvider : ProgramMaterialTestAttemptProvider by lazy {
        BaseApp.getApplication().getAssembly().getInstance(ProgramMaterialTestAttemptProvider ::class.java)
    }

    private val longreadPageStatisticProvider : LongreadPageStatisticProvider by lazy {
        BaseApp.getApplication().getAssembly().getInstance(LongreadPageStatisticProvider ::class.java)
    }

    private val longreadPageOfflineStatisticProvider : LongreadPageOfflineStatisticProvider by lazy {
        BaseApp.getApplication().getAssembly().getInstance(LongreadPageOfflineStatisticProvider ::class.java)
    }

    private val tracker : LearningProgramsAnalyitcService by lazy {
        BaseApp.getApplication().getAssembly().getInstance(LearningProgramsAnalyitcService ::class.java)
    }

    /**
     * Failed ids start empty here; they come only from a server reply in addToNetwork.
     */
    override suspend fun getFromDatabase(vararg args: Any?): MaterialDatabaseModel {
        return MaterialDatabaseModel( materialOfflineStatisticProvider.list,
            emptyList(),
            interactionOfflineStatisticProvider.list,
            attemptsProvider.list,
            longreadPageOfflineStatisticProvider.list)
    }

    override suspend fun addToNetwork(model: MaterialSendModel): MaterialNetworkModel {

        // Ids from the reply's error log; they end up in the database model and their offline rows
        // are deleted too.
        val failedIds = ArrayList<Int>()
        val statisticsDto =
            if (model.materials.isEmpty()) {
                listOf()
            } else {
                val response =  apiService.sendMaterialsStatistic(model.materials)
                response.error?.errorLog?.let { errors ->
                    failedIds.addAll(errors.map { it.id })

                    for (dto in errors) {
                        // Each failed entry is reported to analytics, with an empty message when
                        // none is given.
                        tracker.sendMaterialStatError(dto.id, dto.message.orEmpty())
                    }
                }
                // Null when the reply has no success part, which yields empty statistics and no
                // longread pages.
                response.success?.materials
            }
        val longreadGroups = model.longreadPages.groupBy { it.materialId }

        // For each returned longread material, this sets its updatedAt on that material's page
        // statistics in place and collects them. Pages of materials that were not returned are
        // dropped. For example, pages for materials 5, 5 and 7, with only id 5 returned as a
        // longread, give the two pages of 5.
        val longreadsPages =
            statisticsDto?.filter { it.type == "longread" }
                ?.flatMap { dto ->
                    longreadGroups[dto.id]?.onEach { statistic -> statistic.updatedAt = dto.updatedAt } ?: listOf()
                } ?: listOf()

        return MaterialNetworkModel(
            statisticsDto ?: listOf(),
            failedIds,
            longreadsPages
        )
    }

    override suspend fun addToDatabase(model: MaterialDatabaseModel) {
        materialStatisticProvider.addList( model.materialsStatistic)
        longreadPageStatisticProvider.addList(model.longreadPageStatistic)
        // Accepted and failed ids together: statistics 3 and 4 plus failed 9 give 3, 4, 9, and
        // offline rows for all three are removed.
        val statisticsIds = model.materialsStatistic.map { it.id } + model.failedMaterialIds
        // Each offline table links to the material through a different column, named in each call.
        materialOfflineStatisticProvider.deleteListByIds(statisticsIds, "id")
        interactionOfflineStatisticProvider.deleteListByIds(statisticsIds, "material_id")
        attemptsProvider.deleteListByIds(statisticsIds, "statistic_id")
        longreadPageOfflineStatisticProvider.deleteByMaterialIds(statisticsIds)
    }

    override fun onError(error: Throwable) {
    }
}
