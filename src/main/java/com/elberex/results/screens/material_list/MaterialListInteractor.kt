/*
 * Builds the mixed list of learning items, tests and interviews shown on a results screen, and
 * refreshes the data behind it. getMaterials reads the configured learning_items modules and asks
 * the repository for directly available items. For each available evaluations module it then turns
 * every test and interview that has a matching statistic record into a ComponentData. The three
 * private map functions share one pattern: they add components to a fresh ComponentData and finish
 * with an ItemComponent wrapping a MaterialListBean. sync suspends until the learning item
 * fetches, and the attestation sync when evaluations is available, have finished. splitByStatus
 * regroups an already built list by status.
 */
package com.elberex.results.screens.material_list

import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DeadlineTimeComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasMaterialsComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsRequiredComponent
import com.elberex.core.data.IsTrajectoryComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.ProgressDescriptionComponent
import com.elberex.core.data.ResultType
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.learningprograms.data.api.LearningItemFilterQuery
import com.elberex.learningprograms.data.models.LearningItemModel
import com.elberex.learningprograms.data.repository.LearningItemsRepository
import com.elberex.results.ResultsStringProvider
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

import kotlinx.coroutines.CompletableDeferred

/**
 * Dependencies arrive by constructor injection; stringProvider is internal rather than private, so
 * other code in the same module can reach it through the interactor.
 */
class MaterialListInteractor @Inject constructor(
    private val testProvider: TestProvider,
    private val testSettingsProvider: TestSettingsProvider,
    private val interviewProvider: InterviewProvider,
    private val testStatisticProvider: TestStatisticProvider,
    private val interviewStatisticProvider: InterviewStatisticProvider,
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider,
    internal val stringProvider: ResultsStringProvider,
    private val synchronizationService: AttestationSynchronizationService
) : Interactor() {

    /**
     * Resolved on first access through the given lazy initializers, so none of these three is
     * looked up while the interactor is being constructed.
     */
    private val configurationManager: ConfigurationManager by lazy(MaterialListInteractorSpecialInlinedLazyInjectClosure)
    private val contentIconProvider: ContentIconProvider by lazy(MaterialListInteractorSpecialInlinedLazyInjectClosure2)
    private val learningItemsRepository: LearningItemsRepository by lazy(MaterialListInteractorSpecialInlinedLazyInjectClosure3)

    /**
     * Unlike the lazy fields above, this is fetched eagerly from the application assembly when the
     * interactor is created, so the application must already be set up at that point.
     */
    private val deadlineProvider: DeadlineProvider = BaseApp.getApplication().assembly.getInstance(
        DeadlineProvider::class.java)

    /**
     * An empty suspend hook; calling it has no effect.
     */
    suspend fun fetch() {
        // do nothing
    }

    /**
     * Result order is all learning items first, then, for each available evaluations module, its
     * tests followed by its interviews; nothing is sorted here.
     */
    suspend fun getMaterials(): List<ComponentData> {
        val result = mutableListOf<ComponentData>()

        // Learning item modules are filtered by their own isAvailable flag, whereas evaluations
        // modules below go through moduleAvailabilityProvider instead.
        val modules = configurationManager.getModuleConfigurationForType("learning_items")
        modules.forEach {
            if (it.isAvailable) {
                // A fresh filter is built for each module, asking only for directly available
                // items.
                val filters = LearningItemFilterQuery()
                filters.isDirectAvailable = true
                learningItemsRepository.getItems(it.id, filters).forEach { model ->
                    result.add(mapLearningProgram(model))
                }
            }
        }

        //tests
        configurationManager.getModuleConfigurationForType("evaluations")
            .filter { moduleAvailabilityProvider.isModuleAvailable(it.id) }.forEach { module ->
                val tests = testProvider.list
                // Statistics are keyed by their id and matched against the test id; a test without
                // a statistic record is skipped entirely rather than shown as unstarted.
                val statistics = testStatisticProvider.list.associateBy { it.id }

                // The same test list is read for every available evaluations module, and each
                // entry is tagged with the current module.
                tests.forEach { test ->
                    val statistic = statistics[test.id] ?: return@forEach

                    // A test still on turn 0, or one whose result is being checked, counts as not
                    // passed yet whatever its score; return@forEach only moves on to the next
                    // test.
                    if (statistic.currentTurn == 0 || statistic.isChecking) {
                        result.add(
                            mapTest(
                                test,
                                statistic,
                                MaterialStatus.NOT_PASSED_YET, module
                            )
                        )
                        return@forEach
                    }

                    // The percentage is truncated, not rounded: with maxScores 30 and userScores
                    // 20, 100/30*20 is about 66.67, toInt gives 66, so it passes only if the
                    // merged percentGood is at most 66. The global settings are merged with the
                    // test's own settings before percentGood is read.
                    val status: Boolean =
                        ((100F / test.maxScores) * statistic.userScores).toInt() >= testSettingsProvider.settings.merge(
                            test.testSettings
                        ).percentGood
                    val mappedStatus =
                        when (status) {
                            true -> MaterialStatus.PASSED
                            else -> MaterialStatus.FAILED
                        }
                    result.add(mapTest(test, statistic, mappedStatus, module))
                }

                //interviews
                val interviews = interviewProvider.list
                // Interview statistics are matched by id in the same way as tests; an interview
                // without a record is left out.
                val interviewsStatistics =
                    interviewStatisticProvider.list.associateBy { it.id }

                interviews.forEach { interview ->
                    val statistic = interviewsStatistics[interview.id] ?: return@forEach

                    val time = statistic.timestamp
                    val startTime = statistic.startTime
                    // Interviews have no failed state here: completed maps to PASSED and anything
                    // else to NOT_PASSED_YET.
                    val status: MaterialStatus = when (statistic.completed) {
                        true -> MaterialStatus.PASSED
                        else -> MaterialStatus.NOT_PASSED_YET
                    }

                    // The statistic's startTime and timestamp are passed on and end up in the
                    // interview's MaterialListBean.
                    result.add(
                        mapInterview(
                            interview,
                            status,
                            startDate = startTime,
                            activity = time,
                            module = module
                        )
                    )
                }
            }

        return result
    }

    /**
     * Learning item modules are fetched one after another, each call suspending before the next,
     * and only then does the attestation part start.
     */
    suspend fun sync() {
        //sync learning items
        configurationManager.getModuleConfigurationForType("learning_items")
            .forEach {
                if (it.isAvailable) {
                    learningItemsRepository.fetch(it.id)
                }
            }

        // completed by the listener once the attestation sync finishes, or at once without the
        // evaluations module
        val deferred = CompletableDeferred<Unit>()
        // Availability is checked by the literal id evaluations here, while getMaterials checks
        // each evaluations module by its own id.
        if (moduleAvailabilityProvider.isModuleAvailable("evaluations")) {
            synchronizationService.sync(MaterialListInteractorSyncClosure3(deferred))
        } else {
            deferred.complete(Unit)
        }
        // Suspends until the deferred is completed; if the listener never completes it, sync never
        // returns.
        deferred.await()
    }

    private fun mapInterview(
        interview: Interview,
        status: MaterialStatus,
        startDate: Long,
        activity: Long,
        module: ConfigurationModule
    ): ComponentData {
        return ComponentData().apply {
            this += IdComponent(interview.id)
            this += DescriptionComponent(stringProvider.getInterviewTitle(interview.name))
            this += ProgressDescriptionComponent(
                stringProvider.getInterviewDescription(
                    interview.questionCount
                )
            )
            // Maps the list status to the displayed StatusMaterial; any status other than
            // NOT_PASSED_YET and PASSED shows as FAILURE.
            val statusMaterial = when (status) {
                MaterialStatus.NOT_PASSED_YET -> StatusMaterial.ASSIGNED
                MaterialStatus.PASSED -> StatusMaterial.SUCCESS
                else -> StatusMaterial.FAILURE
            }

            this += StatusComponent(listOf(statusMaterial))
            this += TypeStringComponent("interviews")
            // The type id is the enum ordinal, so reordering ResultType changes the stored number.
            this += TypeIdComponent(ResultType.Survey.ordinal)
            // There is no remote image for interviews; the wide interviews icon is the only
            // picture given.
            this += ImageWideErrorResourceComponent(
                null,
                contentIconProvider.getIconWide("interviews")
            )
            this += OrderComponent(interview.order)
            this += ModuleComponent(
                module.id,
                module.title ?: ""
            )
            this += TimestampComponent(interview.updatedAt)

            // The bean carries the evaluations support module id, or -1 when there is no such
            // module, and its title. The configuration is looked up once for the id and again for
            // the title. In the slots where tests put currentTurn and turnsCount, interviews put 0
            // and questionCount, and both score slots are 0.
            this += ItemComponent(
                MaterialListBean(
                    interview.id,
                    interview.name,
                    configurationManager.getSupportModuleConfiguration(
                        "evaluations"
                    )?.id ?: -1,
                    configurationManager.getSupportModuleConfiguration(
                        "evaluations"
                    )?.title,
                    null,
                    0,
                    interview.questionCount,
                    startDate,
                    activity,
                    interview.order,
                    status,
                    ResultType.Survey,
                    false,
                    true,
                    false,
                    false,
                    0,
                    0
                )
            )
        }
    }

    private fun mapTest(
        test: Test,
        statistic: TestStatistic,
        status: MaterialStatus,
        module: ConfigurationModule
    ): ComponentData {
        return ComponentData().apply {
            this += TypeStringComponent("tests")
            this += IdComponent(test.id)
            this += DescriptionComponent(stringProvider.getTestTitle(test.name))
            // A test under checking shows the checking text instead of the turn description built
            // from the current turn and the total turn count.
            this += ProgressDescriptionComponent(
                if (statistic.isChecking) stringProvider.getCheckingDescription() else
                    stringProvider.getTestDescription(statistic.currentTurn, test.turnsCount)
            )
            val statusMaterial = when (status) {
                MaterialStatus.NOT_PASSED_YET -> StatusMaterial.ASSIGNED
                MaterialStatus.PASSED -> StatusMaterial.SUCCESS
                else -> StatusMaterial.FAILURE
            }

            this += StatusComponent(listOf(statusMaterial))
            this += TypeIdComponent(ResultType.Test.ordinal)
            // The same checking flag also selects the checking icon over the regular tests icon.
            val contentImage =
                if (statistic.isChecking) contentIconProvider.getIconWide("checking")
                else contentIconProvider.getIconWide("tests")
            this += ImageWideErrorResourceComponent(
                null,
                contentImage
            )
            this += OrderComponent(test.order)

            // IsCheckedComponent is added as a single object, and only for checked tests.
            if (test.isChecked) this += IsCheckedComponent
            this += ModuleComponent(
                module.id,
                module.title ?: ""
            )
            this += TimestampComponent(test.updatedAt)

            // Level availability falls back to false when the test has no level; turns, times,
            // scores and the certificate list come from the statistic, while order and maxScores
            // come from the test.
            this += ItemComponent(
                MaterialListBean(
                    test.id,
                    test.name,
                    configurationManager.getSupportModuleConfiguration(
                        "evaluations"
                    )?.id ?: -1,
                    configurationManager.getSupportModuleConfiguration(
                        "evaluations"
                    )?.title,
                    null,
                    statistic.currentTurn,
                    test.turnsCount,
                    statistic.startTime,
                    statistic.timestamp,
                    test.order,
                    status,
                    ResultType.Test,
                    false,
                    test.level?.isAvailable ?: false,
                    test.isChecked,
                    statistic.isChecking,
                    test.maxScores,
                    statistic.userScores,
                    statistic.certificateList
                )
            )
        }
    }

    private fun mapLearningProgram(
        learningItem: LearningItemModel
    ) = ComponentData().apply {
        // The content type string from the model is used as is, both here and as the key for the
        // wide icon below.
        this += TypeStringComponent(learningItem.contentType)
        // The module title is looked up by the item's module id and becomes an empty string when
        // there is no configuration or title.
        this += ModuleComponent(
            learningItem.moduleId,
            configurationManager.getModuleConfiguration(learningItem.moduleId)?.title ?: ""
        )
        this += IdComponent(learningItem.id)
        this += DescriptionComponent(stringProvider.getLearningItemTitle(learningItem.name))
        this += OrderComponent(learningItem.order)
        // Progress is scaled by 100, so a model progress of 0.45 becomes 45.0.
        this += ProgressComponent(
            (learningItem.progress.progress * 100).toFloat()
        )
        // Only FAILURE and SUCCESS pass through unchanged; every other status is shown as
        // ASSIGNED.
        this += StatusComponent(
            listOf(
                if (learningItem.status.status == StatusMaterial.FAILURE ||
                    learningItem.status.status == StatusMaterial.SUCCESS
                ) learningItem.status.status
                else StatusMaterial.ASSIGNED
            )
        )
        if (learningItem.status.isChecked) {
            this += IsCheckedComponent
        }
        if (learningItem.contentType == "trajectory") this += IsTrajectoryComponent
        // The image component is added only when the item has an image; its origin url and size
        // are rewrapped as an ApiFile, with the wide icon for the content type alongside.
        learningItem.image?.let { this += ImageWideErrorResourceComponent(
            Image(
                ApiFile(
                    it.origin.url,
                    it.origin.size
                )
            ),
            contentIconProvider.getIconWide(learningItem.contentType)
        )
        }
        if (learningItem.isRequired) this += IsRequiredComponent
        this += TimestampComponent(learningItem.updatedAt)
        this += TypeIdComponent(ResultType.LearningItems.ordinal)
        // Unlike the wide image, this secondary learning_programs icon is added to every learning
        // item.
        this += ImageErrorComponent(
            contentIconProvider.getIconSecondary("learning_programs")
        )
        if (learningItem.offline.isAvailable) {
            this += HasMaterialsComponent
        }
        // Deadline components are added only when a deadline exists and its time is positive; a
        // missing warning still falls back to 0 below.
        if (learningItem.deadline != null && learningItem.deadline!!.time > 0) {
            this += DeadlineTimeComponent(
                learningItem.deadline?.time?.toLong() ?: 0
            )
            // deadlineProvider builds one more component from the deadline, its warning, the
            // progress end time and a list color selector.
            this += deadlineProvider.getComponent(
                deadline = learningItem.deadline?.time?.toLong() ?: 0,
                deadlineNotice = learningItem.deadline?.warning?.toLong() ?: 0,
                endTime = learningItem.progress.endTime.toLong(),
                colorSelector = ListLPColorSelector()
            )
        }
    }

    fun splitByStatus(source: List<ComponentData>): List<ComponentData> {
        // Items are grouped by the first status in their StatusComponent; an item with no
        // StatusComponent or an empty status list lands under the null key.
        val data = source.groupBy { (it.data[StatusComponent::class.java] as? StatusComponent)?.statusMaterials?.firstOrNull() }
        // The order of the groups comes from the comparator passed to toSortedMap, not from the
        // order of the source list.
        val sorted = data.toSortedMap(MaterialListInteractorSplitByStatusInlinedCompareByClosure())
        val result = mutableListOf<ComponentData>()
        // One ComponentData is made for each non-null status, built from that status, this
        // interactor and the items in its group. Items under the null key are dropped, so the
        // result has one entry per status, not per item.
        sorted.forEach { (status, list) ->
            if (status != null) result.add(
                ComponentData(
                    MaterialListInteractorSplitByStatusClosure1x1x1(
                        status,
                        this,
                        list
                    )
                )
            )
        }
        return result
    }
}
