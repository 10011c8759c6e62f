/*
 * Builds the test list screen's data: tests with at least one question are grouped under their
 * levels, and each becomes a component item with title, lock state, description and pass or fail
 * status. getItems first emits the list built from the stored providers, then runs a blocking sync
 * on the IO dispatcher and emits the list rebuilt from the same providers. Both emissions
 * therefore come from getItemsFromDatabase. All providers are fetched from the application
 * assembly once, when the interactor is created.
 */
package com.elberex.attestation.screens.tests.list

import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.common.list.AttestationListInteractor
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ChildrenComponent
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasOpenQuestionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.providers.StatusIconProvider
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.core.services.synchronization.EmptyUpdateListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TestListInteractor : AttestationListInteractor() {
    private val testLevelProvider = BaseApp.getApplication().assembly.getInstance(TestLevelProvider::class.java)
    private val testsProvider = BaseApp.getApplication().assembly.getInstance(TestProvider::class.java)
    private val testStatisticProvider = BaseApp.getApplication().assembly.getInstance(TestStatisticProvider::class.java)
    internal val stringProvider = BaseApp.getApplication().assembly.getInstance(AttestationStringResourceProvider::class.java)
    internal val materialIconProvider = BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)
    internal val statusIconProvider = BaseApp.getApplication().assembly.getInstance(StatusIconProvider::class.java)
    internal val attestationSynchronizationService = BaseApp.getApplication().assembly.getInstance(AttestationSynchronizationService::class.java)

    /**
     * The listener receives onStart, a DATABASE success, a NETWORK success and then onCompleted,
     * in that order, so the stored list can show while the sync runs.
     */
    override suspend fun getItems(listener: EmitListener<List<ComponentData>>) {
        listener.onStart()
        listener.onSuccess(getItemsFromDatabase(), Source.DATABASE)
        // The sync blocks its thread, so it runs on the IO dispatcher, and the NETWORK onSuccess
        // is also called from that context.
        withContext(Dispatchers.IO) {
            val list = mutableListOf<ComponentData>()
            list.addAll(getItemsFromNet())
            listener.onSuccess(list, Source.NETWORK)
        }
        listener.onCompleted()
    }

    fun getItemsFromDatabase(): List<ComponentData> {
        // Tests without questions are dropped here, and a test whose levelId matches no level is
        // never shown.
        val testsMap = testsProvider.list.filter { it.questions.isNotEmpty() }.groupBy { it.levelId }
        // If two statistics share an id, the last one in the list wins.
        val statistics = testStatisticProvider.list.associateBy { it.id }
        // Levels keep the listOrdered order, and a level with no remaining tests maps to null and
        // is left out.
        return testLevelProvider.listOrdered.mapNotNull { level ->
            testsMap[level.id]?.sortedBy { it.order }?.mapNotNull { it.takeUnless { it.questions.size <= 0 } }?.map {
                val stat = statistics[it.id]
                val testSettings = it.testSettings
                // A test with no statistic counts as zero points and zero turns.
                val userPoints = stat?.userScores ?: 0
                val maxPoints = it.maxScores
                val userTrys = stat?.currentTurn ?: 0
                val maxTrys = it.turnsCount

                // For example, 15 of 20 points gives 100 / 20 * 15 = 75. With maxPoints 0 the
                // float division gives Infinity, or NaN when userPoints is also 0.
                val percentPoints = 100 / maxPoints.toFloat() * userPoints
                val percentGood = testSettings?.percentGood ?: 0

                val isChecking = stat?.isChecking ?: false

                // For example, 75 >= 70 is a success. Without settings the threshold is 0, so any
                // non-NaN result passes.
                val isSuccess = percentPoints >= percentGood
                ComponentData {
                    +IdComponent(it.id)
                    +TitleComponent(it.name)
                    +TypeStringComponent("test")
                    +ImageErrorComponent(materialIconProvider.getIconLight("test"))
                    +ClickableComponent()
                    // A checked test carries both the open question and the checked markers.
                    if (it.isChecked) {
                        +HasOpenQuestionComponent
                        +IsCheckedComponent
                    }
                    if (it.isNew) {
                        +IsNewComponent
                    }
                    // The lock branch takes precedence over checking. It removes the
                    // ClickableComponent added above, so a locked test cannot be opened.
                    if (level.isAvailable.not()) {
                        +IsLockComponent
                        -ClickableComponent()
                        +DescriptionComponent(stringProvider.lockString)
                    } else if (isChecking) {
                        +DescriptionComponent(stringProvider.onCheckingString)
                        +ImageErrorComponent(statusIconProvider.onChecking)
                    } else {
                        // For example, the turns text and the points text are joined as "turns,
                        // points"; only the turns text is used when the points entry is skipped.
                        val descriptionList: MutableList<String?> = mutableListOf()
                        descriptionList.add(stringProvider.getTurnsCountString(maxTrys, userTrys))
                        // result value 3 leaves the points count out of the description
                        if (testSettings?.resultValue != 3) {
                            descriptionList.add(stringProvider.getPointsCountString(maxPoints, userPoints))
                        }
                        +DescriptionComponent(descriptionList.joinToString(", "))
                    }

                    +StatusComponent(
                        if (userTrys == 0 || isChecking) {
                            // No attempts or a pending check gives NONE whatever the points.
                            // Otherwise the percentage threshold decides between SUCCESS and
                            // FAILURE.
                            StatusMaterial.NONE
                        } else if (isSuccess) StatusMaterial.SUCCESS else StatusMaterial.FAILURE
                    )
                }
            }?.let { items ->
                ComponentData {
                    +IdComponent(level.id)
                    +TitleComponent(level.name)
                    +ChildrenComponent(items)
                }
            }
        }
    }

    /**
     * Syncs the tests and surveys, then reads the list again from the database; a failed sync
     * (offline) leaves the stored list as it is.
     */
    fun getItemsFromNet(): List<ComponentData> {
        // Progress updates are discarded. The call returns only when the sync ends, and the reread
        // below relies on the sync having updated the providers.
        attestationSynchronizationService.syncBlocking(EmptyUpdateListener())
        return getItemsFromDatabase()
    }
}
