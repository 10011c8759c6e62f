/*
 * Builds the result rows and score data for the test scores screen from stored test records, test
 * statistics and test settings. updateMaterial combines a test's statistic, the test itself and
 * the merged settings into a new MaterialListBean with a computed pass status. The other methods
 * read a test or its user score, start a background sync, and store a test as checked.
 */
package com.elberex.results.screens.test_scores

import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.ResultType
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.results.screens.attestation_common.AttestationInteractor
import javax.inject.Inject

class TestScoresInteractor @Inject constructor(
    private val isCheckedProvider: IsNewEntityRepository,
    private val synchronizationService: AttestationSynchronizationService,
    private val testStatisticProvider: TestStatisticProvider,
    private val testSettingsProvider: TestSettingsProvider,
    private val testProvider: TestProvider
) : AttestationInteractor() {

    /**
     * Resolved lazily, so the lookup in the application assembly happens only on first use.
     */
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().getAssembly().getInstance(ConfigurationManager::class.java)
    }

    fun sync() {
        synchronizationService.sync(EmptyUpdateListener())
    }

    suspend fun syncIsChecked(moduleId: Int, test: Test) {
        // The checked mark is recorded under the "tests" category before the test object is saved
        // back through the provider.
        isCheckedProvider.addIsChecked(moduleId, test.id, "tests")
        testProvider.addObject(test)
    }

    fun getTest(id: Int): Test = testProvider.getObject(id)

    fun getUserScores(id: Int): Int = testStatisticProvider.getObject(id).userScores

    override fun updateMaterial(material: MaterialListBean): MaterialListBean {
        // getOrCreate means a test that was never attempted still yields a statistic instead of
        // failing the lookup.
        val testStatistic = testStatisticProvider.getOrCreate(material.id)
        val test = testProvider.getObject(material.id)
        // Global test settings are merged with the test's own settings, and percentGood from the
        // result decides the pass threshold.
        val settings = testSettingsProvider.settings.merge(test.testSettings)
        // The score becomes a whole percentage, truncated by toInt; for example 15 of 20 scores
        // gives 100/20*15 = 75.
        val completePercents = (100f / test.maxScores * testStatistic.userScores).toInt()
        // A currentTurn of 0 means no attempt yet, so the score is ignored; otherwise the
        // comparison is strict, so 75 percent against a percentGood of 75 is FAILED.
        val status = if (testStatistic.currentTurn == 0) {
            MaterialStatus.NOT_PASSED_YET
        } else {
            if (completePercents > settings.percentGood)
                MaterialStatus.PASSED
            else
                MaterialStatus.FAILED
        }
        // When no "evaluations" module is configured, the row gets module id -1 and a null title.
        return MaterialListBean(
            material.id,
            material.name,
            configurationManager.getSupportModuleConfiguration("evaluations")?.id ?: -1,
            configurationManager.getSupportModuleConfiguration("evaluations")?.title,
            null,
            testStatistic.currentTurn,
            material.turns,
            testStatistic.startTime,
            testStatistic.timestamp,
            material.order,
            status,
            ResultType.Test,
            false,
            true,
            test.isChecked,
            testStatistic.isChecking,
            test.maxScores,
            testStatistic.userScores,
            testStatistic.certificateList
        )
    }
}
