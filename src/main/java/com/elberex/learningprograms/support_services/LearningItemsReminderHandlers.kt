/*
 * Turns learning-program test statistics into reminders for one module. updateLocalDataState scans
 * the module's programs for in-progress tests that still have attempts left and collects them as
 * TestSimple entries. It groups them by test id and fires a TYPE_TEST_RESULT_IN_LP_CAN_IMPROVE
 * event for the chosen program. It then force-fires for tests whose wasAttemptImprove flag is set
 * and resets that flag. Firing goes through the ReminderManager passed to attachReminder; until
 * one is attached, fire and fireForce return false and nothing is sent.
 */
package com.elberex.learningprograms.support_services

import com.elberex.ReminderManager
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ReminderHandler
import com.elberex.core.parser.Url
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.data.Reminder
import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.LearningProgramHelper
import com.elberex.learningprograms.data.api.response.TestSimple
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.deeplinks.LearningProgramFormatter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatterArguments
import com.elberex.learningprograms.services.StatusMaterialProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

class LearningItemsReminderHandlers(val moduleId: Int) : ReminderHandler, CoroutineScope {

    companion object {
        const val TYPE_TEST_RESULT_IN_LP_CAN_IMPROVE = 2242
        const val PROGRAM = "program"
        const val CAN_IMPROVE_LP_STATISTICS = "can_improve_learning_program_statistics"
    }

    /**
     * Stays null until attachReminder is called; every firing helper checks it.
     */
    private var reminderManager: ReminderManager? = null
    private val programsProvider: LearningProgramsCompoundProvider =
        BaseApp.getApplication()
            .assembly
            .getInstance(LearningProgramsCompoundProvider::class.java)
    private val learningProgramHelper: LearningProgramHelper =
        BaseApp.getApplication()
            .assembly
            .getInstance(LearningProgramHelper::class.java)
    private val statusMaterialProvider: StatusMaterialProvider =
        BaseApp.getApplication().assembly.getInstance(StatusMaterialProvider::class.java)

    /**
     * Never cleared, so ids added here persist across updateLocalDataState calls; only the
     * multi-program branch reads it.
     */
    private val canImproveTestInLpIds = mutableSetOf<Int>()
    /**
     * Rebuilt from scratch at the start of each updateLocalDataState call.
     */
    private val testsSimple = arrayListOf<TestSimple>()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + SupervisorJob()

    /**
     * The type argument is ignored; id is treated as a learning-program id, and null is returned
     * when no program name is found for it.
     */
    override fun getObjectForType(type: String, id: Int): ReminderParams? {
        val learningProgramName = BaseApp.getApplication().assembly
            .getInstance(LearnProgramsDaoProvider::class.java)
            .getLearningProgramName(id)
        if (learningProgramName != null) {
            val url = Url(
                LearningProgramFormatter().format(
                    LearningProgramFormatterArguments(moduleId, id)
                )
            )
            return ReminderParams(learningProgramName, url.stringUrl)
        }
        return null
    }

    override fun attachReminder(client: ReminderManager) {
        this.reminderManager = client
    }

    override fun isTypeForModule(type: String): Boolean {
        return CAN_IMPROVE_LP_STATISTICS == type
    }

    /**
     * Any type other than CAN_IMPROVE_LP_STATISTICS is still registered, under id -1; with no
     * manager attached nothing is registered.
     */
    override fun registerPeriodsWithType(type: String, periods: MutableList<Reminder>) {
        reminderManager?.let {
            val typeId = if (CAN_IMPROVE_LP_STATISTICS == type) {
                TYPE_TEST_RESULT_IN_LP_CAN_IMPROVE
            } else {
                -1
            }
            it.registerReminders(typeId, periods)
        }
    }

    override fun updateLocalDataState() {
        testsSimple.clear()
        val learningPrograms = programsProvider.getLearningProgramsByIds(intArrayOf(),
            moduleId = moduleId)
        learningPrograms.forEach { learningProgram ->
            val materials = learningProgramHelper.getTests(learningProgram)
            if (!materials.isNullOrEmpty()) {
                materials.forEach { material ->
                    if (statusMaterialProvider.getStatusMaterial(material.statistic) ==
                        StatusMaterial.IN_PROGRESS
                    ) {
                        val materialStatistic = material.statistic
                        // A missing statistic becomes Int.MAX_VALUE, which never compares below
                        // attemptsCount, so such tests are skipped; attempt 1 with attemptsCount 3
                        // qualifies.
                        if ((materialStatistic?.attempt ?: Int.MAX_VALUE) <
                                material.attemptsCount) {
                            // The percentage is taken per program, so every collected test of one
                            // program carries the same value.
                            val percentPassing = learningProgramHelper
                                .getPercentPassing(learningProgram)
                            val testSimple = TestSimple(material.id, learningProgram.id,
                                percentPassing)
                            testsSimple.add(testSimple)
                        }
                    }
                }
            }
        }
        // One test id can appear in several programs; each group yields exactly one program to
        // notify.
        testsSimple.groupBy { it.idTest }.values.forEach { grouped ->
            val testSimple = grouped.first()
            if (grouped.size > 1) {
                // Sorting by descending program id makes ties go to the larger id, because
                // maxByOrNull keeps the first maximum. For example, test 7 in programs 3 and 5,
                // both at 50 percent, sorts as [5, 3] and picks program 5.
                val sortedGroup = grouped.sortedByDescending { it.idLearningProgram }
                val max = sortedGroup.maxByOrNull { it.percentPassingLearningProgram }
                if (max != null) {
                    // The set holds the program ids already fired for.
                    if (!canImproveTestInLpIds.contains(max.idLearningProgram) &&
                            !fire(max.idLearningProgram, TYPE_TEST_RESULT_IN_LP_CAN_IMPROVE)) {
                        // The id is added only when fire returned false, that is, when no reminder
                        // manager is attached.
                        canImproveTestInLpIds.add(max.idLearningProgram)
                    }
                    // Narrowed to the chosen program's materials with this test id, or left null
                    // when the program or its tests are not found.
                    var material: List<LearningProgramMaterial>? = null
                    learningPrograms.find { it.id == max.idLearningProgram }?.let { lp ->
                        learningProgramHelper.getTests(lp)?.let { mat ->
                            material = mat.filter { it.id == max.idTest }
                        }
                    }
                    checkAndFireIfImprovedTest(material, max)
                }
            } else {
                val groupedOne = grouped.firstOrNull()
                // A test found in only one program is fired without consulting
                // canImproveTestInLpIds.
                if (!fire(testSimple.idLearningProgram, TYPE_TEST_RESULT_IN_LP_CAN_IMPROVE)) {
                    canImproveTestInLpIds.add(testSimple.idLearningProgram)
                }
                var material: List<LearningProgramMaterial>? = null
                learningPrograms.find { it.id == testSimple.idLearningProgram }?.let { lp ->
                    learningProgramHelper.getTests(lp)?.let { mat ->
                        material = mat.filter { groupedOne != null && it.id == groupedOne.idTest }
                    }
                }
                checkAndFireIfImprovedTest(material, testSimple)
            }
        }
    }

    /**
     * Only the first material of the list is examined and updated.
     */
    private fun checkAndFireIfImprovedTest(
        materials: List<LearningProgramMaterial>?,
        test: TestSimple
    ) {
        // An empty list, when the program's tests no longer contain the test id, fires nothing.
        materials?.firstOrNull()?.let { material ->
            if (material.wasAttemptImprove == true) {
                // Calls fireEventForce rather than fireEvent, in addition to the fire already made
                // for this program in updateLocalDataState.
                if (!fireForce(test.idLearningProgram, TYPE_TEST_RESULT_IN_LP_CAN_IMPROVE)) {
                    canImproveTestInLpIds.add(test.idLearningProgram)
                }
                // The flag is cleared on that first material and the whole filtered list is handed
                // back to updateMaterials.
                material.apply {
                    wasAttemptImprove = false
                }
                programsProvider.updateMaterials(materials)
            }
        }
    }

    /**
     * Returns true once the event is handed to the manager, false when none is attached.
     */
    private fun fire(id: Int, type: Int): Boolean {
        return reminderManager?.let {
            it.fireEvent(type, id)
            true
        } ?: false
    }

    private fun fireIfNeed(idList: MutableSet<Int>, typeTestAttemptsCount: Int) {
        if (idList.size > 0) {
            idList.forEach {
                reminderManager?.fireEvent(typeTestAttemptsCount, it)
            }
        }
    }

    /**
     * Same contract as fire, but calls fireEventForce.
     */
    private fun fireForce(id: Int, type: Int): Boolean {
        return reminderManager?.let {
            it.fireEventForce(type, id)
            true
        } ?: false
    }
}
