/*
 * Drives the grid screen for a learning-program material test's answers. When the view is created,
 * it loads the results through the interactor and turns the test settings into a
 * CertificationSettings for the base presenter. It also shows or hides the again button and sets
 * the title. The loaded hasFiles flag is kept in a field and later decides whether retrying needs
 * a connection. Clicks lead to a new attempt, to one answer's details, or back to the program, and
 * that last route needs the screen's isCanBack flag set first.
 */
package com.elberex.learningprograms.screens.test.grid_answers

import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.runCoroutine
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The tablet flag and the TimeFormatter are looked up in the app assembly at construction; only
 * the first three dependencies are injected.
 */
class LearningProgramsMaterialTestGridAnswersPresenter @Inject constructor(
    timeController: TimeController,
    handler: StrictModeHandler,
    manager: ConfigurationManager
) : CertificationPresenter<LearningProgramsRouter, LearningProgramsMaterialTestGridAnswersAndroidView, LearningProgramsMaterialTestGridAnswersInteractor, LearningProgramsMaterialTestGridAnswersArguments>(
    timeController,
    handler,
    manager,
    BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java),
    BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)
), CoroutineScope {

    private val tracker = BaseApp.getApplication().assembly
        .getInstance(LearningProgramsAnalyitcService::class.java)
    override fun isStrictMode(): Boolean = false
    /**
     * Stays false until the load in viewCreated succeeds, so an again click before then skips the
     * online check.
     */
    private var hasFiles = false
    private val analyticService = BaseApp.getApplication().assembly.getInstance(
        LearningProgramsAnalyitcService::class.java
    )

    override fun viewCreated() {
        super.viewCreated()
        tracker.sendTestDetailsClickEvent()
        runCoroutine {
            execute(LearningProgramsMaterialTestGridAnswersPresenterViewCreatedClosure1x1(this@LearningProgramsMaterialTestGridAnswersPresenter))
            onError(LearningProgramsMaterialTestGridAnswersPresenterViewCreatedClosure1x2(this@LearningProgramsMaterialTestGridAnswersPresenter))
            onSuccess { results, _ ->
                val answers = results.questions
                // Maps show_answers codes: 3 shows only failed answers, 1 hides them, and any
                // other value (for example 0 or 2) shows all of them.
                val answerVisibility = when (results.testSettings.getInt("show_answers")) {
                    3 -> CertificationSettings.AnswerVisibility.OnlyFailed
                    1 -> CertificationSettings.AnswerVisibility.Hidden
                    else -> CertificationSettings.AnswerVisibility.Visible
                }
                // Recommendations are on only when show_recommendations is exactly 1; both 0 and 2
                // turn them off.
                val showCommentsAfterCertificate =
                    results.testSettings.getInt("show_recommendations") == 1
                val isShowPoints = results.showPoints
                setSettings(
                    CertificationSettings(
                        questions = answers,
                        showAnswers = true,
                        answerVisibility = answerVisibility,
                        showRecommendations = showCommentsAfterCertificate,
                        showPoints = isShowPoints
                    )
                )
                val hasAttempts = results.hasAttempts
                // The again button is visible only when hasAttempts is true.
                if (hasAttempts) {
                    view.showAgain()
                } else {
                    view.hideAgain()
                }
                hasFiles = results.hasFiles
                val testName = results.name
                view.setTitle(testName)
            }
        }
    }

    /**
     * Uses the main dispatcher so result callbacks can touch the view; the getter builds a new
     * SupervisorJob on each access.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    fun onAgainClick() {
        // Retrying a test that has files needs the network; for a test without files, the online
        // state is never checked.
        if (hasFiles && !interactor.isOnline()) {
            view.showTestOnlineRequired()
        } else {
            router.startMaterialTestScreen(
                arguments?.id ?: 0,
                arguments.programId
            )
        }
    }

    fun onQuestionClick(position: Int) {
        router.startMaterialTestAnswersScreen(arguments.id, arguments.isShowBestResult, position)
    }

    fun onEndButtonClick() {
        (screen as? LearningProgramsMaterialTestGridAnswersScreen)?.isCanBack = true
        router.goBackToLearningProgramScreen()
    }

}
