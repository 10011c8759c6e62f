/*
 * Supplies data for attestation list screens: subclasses deliver list items through getItems, and
 * getIsNewCounters turns counts from IsNewEntityRepository into one AttestationIsNew. The counts
 * come from two places. One is the given module. The other is the "competencies" support module,
 * under that module's own id, when it is configured. They are merged by counter name before being
 * summed.
 */
package com.elberex.attestation.screens.common.list

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.EmitListener
import com.elberex.screens.types.base.interactor.Interactor

abstract class AttestationListInteractor : Interactor() {

    abstract suspend fun getItems(listener: EmitListener<List<ComponentData>>)

    /**
     * Resolved on first use, unlike moduleManager, which is fetched when the interactor is built.
     */
    private val isNewEntityRepository: IsNewEntityRepository by lazy {
        BaseApp.getApplication().assembly.getInstance(IsNewEntityRepository::class.java)
    }

    private val moduleManager: ConfigurationManager
            = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    /**
     * Example: Tests 2, TestChecked 1, Interviews absent and CompetencyTests 4 give
     * AttestationIsNew(3, 0, 4).
     */
    suspend fun getIsNewCounters(moduleId: Int): AttestationIsNew {
        val attestationIsNew: List<IsNewEntityRepository.CountValue> = isNewEntityRepository.getEventByName(
            moduleId,
            listOf(
                IsNewEntityRepository.CountValue.Name.Tests,
                IsNewEntityRepository.CountValue.Name.TestChecked,
                IsNewEntityRepository.CountValue.Name.Interviews
            )
        )
        // With no competencies configuration, the competency count falls back to 0.
        val supportConfiguration = moduleManager.getSupportModuleConfiguration("competencies")
        val competenciesTests = if (supportConfiguration == null) {
            emptyList()
        } else {
            isNewEntityRepository.getEventByName(
                moduleId = supportConfiguration.id,
                names = listOf(IsNewEntityRepository.CountValue.Name.CompetencyTests)
            ) ?: emptyList()
        }
        val isNewData = attestationIsNew + competenciesTests
        // If a name occurs twice, associateBy keeps the later entry.
        val isNewDataMap = isNewData.associateBy { it.name }
        // Any name missing from the map counts as 0.
        val testsValue = (isNewDataMap[IsNewEntityRepository.CountValue.Name.Tests]?.count ?: 0) +
                (isNewDataMap[IsNewEntityRepository.CountValue.Name.TestChecked]?.count ?: 0)
        val interview = isNewDataMap[IsNewEntityRepository.CountValue.Name.Interviews]?.count ?: 0
        val competenciesValue = isNewDataMap[IsNewEntityRepository.CountValue.Name.CompetencyTests]?.count ?: 0
        return AttestationIsNew(testsValue, interview, competenciesValue)
    }

}
