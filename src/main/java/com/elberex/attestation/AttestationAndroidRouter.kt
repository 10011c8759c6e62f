/*
 * Routes the attestation feature between its home tabs and the details, alert, process, result and
 * answer screens of tests, interviews and competencies, using the forward, back and mark helpers
 * it inherits from CommonTestRouter. start fills the initial stack, either from a parsed deeplink
 * or with the home screen alone. Test and competency details screens both carry the
 * TESTS_DETAILS_SCREEN mark. goBackToTestDetails and startCompetencyProcessScreen go back to that
 * mark, so a details screen has to be opened before them for the return to land on it.
 */
package com.elberex.attestation

import com.elberex.attestation.deeplinks.AttestationCategory
import com.elberex.attestation.deeplinks.AttestationParsedData
import com.elberex.attestation.deeplinks.AttestationParser
import com.elberex.attestation.screens.attestation.AttestationHomeScreen
import com.elberex.attestation.screens.attestation.AttestationTabArguments
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.attestation.screens.competencies.competencies_answers.CompetenciesAnswersArguments
import com.elberex.attestation.screens.competencies.competencies_answers.CompetenciesAnswersScreen
import com.elberex.attestation.screens.competencies.competencies_answers_grid.CompetenciesAnswersGridArguments
import com.elberex.attestation.screens.competencies.competencies_answers_grid.CompetenciesAnswersGridScreen
import com.elberex.attestation.screens.competencies.competencies_result.CompetenciesResultScreen
import com.elberex.attestation.screens.competencies.competencies_result_details.CompetenciesResultDetailsArguments
import com.elberex.attestation.screens.competencies.competencies_result_details.CompetenciesResultDetailsScreen
import com.elberex.attestation.screens.competencies.competencies_result_details.CompetencyFilter
import com.elberex.attestation.screens.competencies.competency_process.CompetencyProcessArg
import com.elberex.attestation.screens.competencies.competency_process.CompetencyProcessScreen
import com.elberex.attestation.screens.competencies.competenies_details.CompetenciesDetailsWrapperScreen
import com.elberex.attestation.screens.competencies.process_alert.CompetencyProcessAlertAndroidScreen
import com.elberex.attestation.screens.interviews.details.InterviewDetailsAndroidScreen
import com.elberex.attestation.screens.interviews.details.InterviewDetailsArguments
import com.elberex.attestation.screens.interviews.process.InterviewProcessScreen
import com.elberex.attestation.screens.interviews.result.InterviewResultAndroidScreen
import com.elberex.attestation.screens.interviews.result.InterviewResultArguments
import com.elberex.attestation.screens.tests.answers.TestAnswersAndroidScreen
import com.elberex.attestation.screens.tests.answers.TestAnswersArguments
import com.elberex.attestation.screens.tests.details.TestDetailsAndroidScreen
import com.elberex.attestation.screens.tests.details.TestDetailsArguments
import com.elberex.attestation.screens.tests.grid_answers.TestAnswersGridAndroidScreen
import com.elberex.attestation.screens.tests.grid_answers.TestAnswersGridArguments
import com.elberex.attestation.screens.tests.process.AttestationAndroidScreen
import com.elberex.attestation.screens.tests.process_alert.TestProcessAlertAndroidScreen
import com.elberex.attestation.screens.tests.process_alert.TestProcessAlertArguments
import com.elberex.attestation.screens.tests.results.TestResultAndroidScreen
import com.elberex.attestation.screens.tests.results.TestResultArguments
import com.elberex.core.parser.Deeplink
import com.elberex.finaltest.routing.CommonTestRouter
import com.elberex.finaltest.screens.common_test.TestArguments
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.routing.ScreenRouterState
import javax.inject.Inject
import kotlin.ReplaceWith

/**
 * The injected router is passed to CommonTestRouter, which provides the forward, back, setRoot,
 * addMarkToCurrentScreen and router.currentItemNode calls used here.
 */
class AttestationAndroidRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>,
) : CommonTestRouter(router) {

    companion object {

        /**
         * These are marks stored on history nodes. back(mark) targets the screen that carries the
         * mark, and goBackToTestDetails compares the current node's mark against
         * TESTS_DETAILS_SCREEN.
         */
        const val HOME_SCREEN = "home"
        const val TESTS_DETAILS_SCREEN = "tests_details"

    }

    /**
     * Each router instance gets its own parser, and only start uses it.
     */
    private val parser: AttestationParser = AttestationParser()

    /**
     * With a deeplink, the home screen and, when present, a details screen are both queued through
     * addScreenToBuffer, home first. For example, category INTERVIEWS with materialId 42 gives
     * home with tab "interviews", then InterviewDetailsAndroidScreen with
     * InterviewDetailsArguments(42).
     */
    override fun start(deeplink: Deeplink?) {
        if (deeplink != null) {
            val data: AttestationParsedData = parser.parse(deeplink)
            // The cast lets arguments be set on the screen that forward just pushed, so it must
            // run after forward, while currentScreen is the home screen.
            addScreenToBuffer {
                forward(AttestationHomeScreen::class.java)
                (currentScreen as Screen<*, *, *, *, ScreenArguments>).arguments =
                    AttestationTabArguments(tab = getCategoryString(data.category))
            }

            // A materialId of -1 means the deeplink names only a category, so the stack stops at
            // the home tab.
            if (data.materialId != -1) {
                addScreenToBuffer {
                    forward(
                        screenClass = getScreenDetailsClassByCategory(data.category),
                        arguments = getArgumentsScreenDetails(data.category, data.materialId)
                    )
                }
            }
        }
        // Without a deeplink, the home screen is queued alone with no explicit arguments.
        if (deeplink == null) {
            addScreenToBuffer { forward(AttestationHomeScreen::class.java) }
        }
    }

    /**
     * This method and getArgumentsScreenDetails must agree for each category, because start passes
     * the screen class and its arguments to forward together. Neither when has an else branch, so
     * a new AttestationCategory value will not compile until both methods cover it.
     */
    private fun getScreenDetailsClassByCategory(category: AttestationCategory) =
        when (category) {
            AttestationCategory.TESTS -> TestDetailsAndroidScreen::class.java
            AttestationCategory.INTERVIEWS -> InterviewDetailsAndroidScreen::class.java
            AttestationCategory.COMPETENCIES -> CompetenciesDetailsWrapperScreen::class.java
        }

    private fun getArgumentsScreenDetails(category: AttestationCategory, materialId: Int): ScreenArguments = when (category) {
        AttestationCategory.TESTS -> TestDetailsArguments(materialId)
        AttestationCategory.INTERVIEWS -> InterviewDetailsArguments(materialId)
        AttestationCategory.COMPETENCIES -> CompetenciesArguments(materialId)
    }

    /**
     * Returns the tab key that start gives the home screen through AttestationTabArguments.
     */
    private fun getCategoryString(category: AttestationCategory): String =
        when (category) {
            AttestationCategory.TESTS -> "tests"
            AttestationCategory.INTERVIEWS -> "interviews"
            AttestationCategory.COMPETENCIES -> "competencies"
        }

    /**
     * Makes the home screen the root and tags it with HOME_SCREEN, which is the mark goBackToHome
     * returns to. No other method in this class sets that mark.
     */
    private fun handleArgumentsLocal() {
        setRoot(AttestationHomeScreen::class.java)
        addMarkToCurrentScreen(HOME_SCREEN)
    }

    /**
     * The mark is added after forward so that it lands on the new details screen, which
     * goBackToTestDetails and startCompetencyProcessScreen later go back to.
     */
    fun startTestDetailsScreen(id: Int) {
        forward(
            screenClass = TestDetailsAndroidScreen::class.java,
            arguments = TestDetailsArguments(id = id),
        )
        addMarkToCurrentScreen(TESTS_DETAILS_SCREEN)
    }

    fun startTestFinalDetailsScreen(id: Int, best: Boolean) {
        forward(
            screenClass = TestAnswersGridAndroidScreen::class.java,
            arguments = TestAnswersGridArguments(id, best),
        )
    }

    /**
     * Shares TestProcessAlertAndroidScreen with startCompetencyProcessAlertScreen; only the type
     * text, "test" or "competency", tells the two apart.
     */
    fun startTestProcessAlertScreen(id: Int) {
        forward(
            screenClass = TestProcessAlertAndroidScreen::class.java,
            arguments = TestProcessAlertArguments(id = id, type = "test"),
        )
    }

    fun startCompetencyProcessAlertScreen(id: Int) {
        forward(
            screenClass = TestProcessAlertAndroidScreen::class.java,
            arguments = TestProcessAlertArguments(id = id, type = "competency"),
        )
    }

    /**
     * The test and interview process screens both take the TestArguments type from the common test
     * module.
     */
    fun startTestProcessScreen(id: Int) {
        forward(
            screenClass = AttestationAndroidScreen::class.java,
            arguments = TestArguments(id = id),
        )
    }

    fun startInterviewDetailsScreen(id: Int) {
        forward(
            screenClass = InterviewDetailsAndroidScreen::class.java,
            arguments = InterviewDetailsArguments(id = id),
        )
    }

    fun startInterviewProcessScreen(id: Int) {
        forward(
            screenClass = InterviewProcessScreen::class.java,
            arguments = TestArguments(id = id),
        )
    }

    /**
     * Goes back to the HOME_SCREEN mark; goBackToCommonHome is the named replacement.
     */
    @Deprecated("", ReplaceWith("goBackToCommonHome()"))
    fun goBackToHome() {
        back(HOME_SCREEN)
    }

    /**
     * In this router, the tests root is the common home.
     */
    override fun goBackToRootTests() = goBackToCommonHome()

    override fun startTestResultScreen(id: Int, isTimeOver: Boolean) {
        forward(
            screenClass = TestResultAndroidScreen::class.java,
            arguments = TestResultArguments(id = id, isTimeOver = isTimeOver),
        )
    }

    fun startInterviewResultScreen(name: String) {
        forward(
            screenClass = InterviewResultAndroidScreen::class.java,
            arguments = InterviewResultArguments(interviewName = name),
        )
    }

    fun startTestFinalDetailsAnswer(id: Int, showBest: Boolean, position: Int) {
        forward(
            screenClass = TestAnswersAndroidScreen::class.java,
            arguments = TestAnswersArguments(
                id = id,
                initialPosition = position,
                isShowBest = showBest,
            )
        )
    }

    fun startCompetencyAnswersScreen(id: Int, position: Int) {
        forward(
            screenClass = CompetenciesAnswersScreen::class.java,
            arguments = CompetenciesAnswersArguments(id, position)
        )
    }

    /**
     * The mark is read from router.currentItemNode after back. A null node or null node data gives
     * a null mark, which also triggers the fallback.
     */
    fun goBackToTestDetails() {
        back(TESTS_DETAILS_SCREEN)
        val historyNode = router.currentItemNode
        val addedMark: String? = historyNode?.data?.mark
        // Not back on a details screen: fall back to the tests root
        if (addedMark != TESTS_DETAILS_SCREEN) {
            goBackToRootTests()
        }
    }

    /**
     * This single-argument form reports the result as not timed out.
     */
    override fun startTestResultScreen(id: Int) {
        startTestResultScreen(id, isTimeOver = false)
    }

    /**
     * Competency details reuse the TESTS_DETAILS_SCREEN mark, so goBackToTestDetails and
     * startCompetencyProcessScreen treat this screen as the details screen to return to.
     */
    fun startCompetencyDetailsScreen(id: Int) {
        forward(
            screenClass = CompetenciesDetailsWrapperScreen::class.java,
            arguments = CompetenciesArguments(id = id),
        )
        addMarkToCurrentScreen(TESTS_DETAILS_SCREEN)
    }

    fun startCompetencyResultScreen(id: Int) {
        forward(
            screenClass = CompetenciesResultScreen::class.java,
            arguments = CompetenciesArguments(id = id),
        )
    }

    /**
     * Opens with the Best filter unless the caller passes another CompetencyFilter.
     */
    fun startCompetencyResultDetailsScreen(id: Int, filter: CompetencyFilter = CompetencyFilter.Best) {
        forward(
            screenClass = CompetenciesResultDetailsScreen::class.java,
            arguments = CompetenciesResultDetailsArguments(
                id = id, filter = filter,
            ),
        )
    }

    fun startCompetencyAnswersGridScreen(id: Int) {
        forward(
            screenClass = CompetenciesAnswersGridScreen::class.java,
            arguments = CompetenciesAnswersGridArguments(id = id),
        )
    }

    /**
     * back(TESTS_DETAILS_SCREEN) runs before the forward, so the process screen is pushed from the
     * marked details screen rather than from whatever screen is current.
     */
    fun startCompetencyProcessScreen(id: Int) {
        back(TESTS_DETAILS_SCREEN)
        forward(
            screenClass = CompetencyProcessScreen::class.java,
            arguments = CompetencyProcessArg(id = id),
        )
    }

    /**
     * This is a different competency alert from the one opened by
     * startCompetencyProcessAlertScreen: it uses CompetencyProcessAlertAndroidScreen with
     * CompetenciesArguments.
     */
    fun startCompetencyProccesAlertScreen(id: Int) {
        forward(
            screenClass = CompetencyProcessAlertAndroidScreen::class.java,
            arguments = CompetenciesArguments(id = id),
        )
    }

    /**
     * This router supplies no ScreenRouterState.
     */
    override fun createState(): ScreenRouterState? = null

}
