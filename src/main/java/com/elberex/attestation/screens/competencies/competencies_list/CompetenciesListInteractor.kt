/*
 * Builds the items for the competency list: it reads the stored competencies and their test
 * statistics and turns each one into a ComponentData card. getItems calls its listener in a fixed
 * order. First onStart, then onSuccess with the database items tagged Source.DATABASE. Then it
 * runs a blocking synchronization with a CompetenciesUpdateListener that holds both the listener
 * and this interactor. Last comes onCompleted.
 */
package com.elberex.attestation.screens.competencies.competencies_list

import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.screens.common.list.AttestationListInteractor
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.commonresources.data.StatusMaterial
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CompetenciesListInteractor : AttestationListInteractor() {
    val materialIconProvider: MaterialIconProvider = BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)
    val stringProvider: AttestationStringResourceProvider = BaseApp.getApplication().assembly.getInstance(AttestationStringResourceProvider::class.java)
    val competenciesSynchronizationService: CompetenciesSynchronizationService = BaseApp.getApplication().assembly.getInstance(CompetenciesSynchronizationService::class.java)
    private val competenciesProvider: CompetenciesProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesProvider::class.java)
    private val competenciesStatisticProvider: CompetenciesTestStatisticProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesTestStatisticProvider::class.java)

    override suspend fun getItems(listener: EmitListener<List<ComponentData>>) {
        listener.onStart()
        val itemsFromDatabase = getItemsFromDatabase()
        listener.onSuccess(itemsFromDatabase, Source.DATABASE)
        // syncBlocking runs on Dispatchers.IO so the blocking call stays off the caller's
        // dispatcher, and onCompleted is reached only after it returns.
        withContext(Dispatchers.IO) {
            competenciesSynchronizationService.syncBlocking(CompetenciesUpdateListener(listener, this@CompetenciesListInteractor))
        }
        listener.onCompleted()
    }

    fun getItemsFromDatabase(): List<ComponentData> {
        return competenciesProvider.getList()
            .let { competencies ->
                val stats = competenciesStatisticProvider.getList().associateBy { it.id }
                // A higher order comes first, so orders 1, 3, 2 come out as 3, 2, 1.
                competencies.sortedByDescending { it.order }.map { test ->
                    val stat = stats[test.id]
                    val testSettings = test.testSettings
                    val completedCurrentTurns = stat?.completedCurrentTurns ?: 0
                    val turnsCount = test.turnsCount
                    val percent = stat?.percent ?: 0
                    ComponentData {
                        +IdComponent(test.id)
                        +TitleComponent(test.name)
                        +TypeStringComponent("competency")
                        +ImageErrorComponent(materialIconProvider.getIconLight("competency"))
                        +ClickableComponent()
                        // IsNewComponent is a marker added only for competencies flagged as new.
                        if (test.isNew) {
                            +IsNewComponent
                        }
                        val statsStrings = mutableListOf<String>()
                        // The percent is shown only when test settings exist and resultValue is 1.
                        // For example, percent 80 with turns text T gives the description "80%,
                        // T"; otherwise it is just "T".
                        if (testSettings != null && testSettings.resultValue == 1) {
                            statsStrings.add("$percent%")
                        }
                        statsStrings.add(stringProvider.getTurnsCountString(turnsCount, completedCurrentTurns))
                        +DescriptionComponent(statsStrings.joinToString(", "))
                        // Any completed current turn marks the item SUCCESS, and a missing
                        // statistic counts as zero turns, which gives NONE.
                        val status = if (completedCurrentTurns == 0) StatusMaterial.NONE else StatusMaterial.SUCCESS
                        +StatusComponent(status)
                    }
                }
            }
    }
}
