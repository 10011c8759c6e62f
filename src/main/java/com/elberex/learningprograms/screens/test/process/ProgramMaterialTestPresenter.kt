/*
 * Runs a learning-program material test on top of the shared certification presenter. It loads the
 * material and its questions off the main thread, turns the material's settings into
 * CertificationSettings, and passes them to the base class. Each question's type is sent to
 * analytics the first time its page is shown. Finishing or interrupting the test stops the timer,
 * ends the session through the interactor with the current attempt number, and then shows a result
 * dialog built from the returned statistic or routes back. Coroutines run on the main dispatcher
 * under a supervisor job, and destroy cancels that job.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.certification.data.AnsweredQuestion
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.FillGapQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.AccordanceAnswer
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.FileItem
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.InputAnswer
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.data.answers.SequenceAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class ProgramMaterialTestPresenter : CertificationPresenter<LearningProgramsRouter, ProgramMaterialTestView, ProgramMaterialTestInteractor, ProgramMaterialTestArguments>(
        BaseApp.getApplication().getAssembly().getInstance(TimeController::class.java),
        BaseApp.getApplication().getAssembly().getInstance(StrictModeHandler::class.java),
        BaseApp.getApplication().getAssembly().getInstance(ConfigurationManager::class.java),
        BaseApp.getApplication().getAssembly().getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java),
        BaseApp.getApplication().getAssembly().getInstance(TimeFormatter::class.java)
), CoroutineScope {

    /**
     * Set by loadTest once the interactor returns a material; if the lookup gives null, the field
     * stays unassigned and the screen goes back.
     */
    lateinit var material: LearningProgramMaterial

    /**
     * Comes from the same assembly type as analyticService; used here only for file, close and
     * strict-mode events.
     */
    private val tracker = BaseApp.getApplication().getAssembly().getInstance(LearningProgramsAnalyitcService::class.java)

    /**
     * Number of the current attempt.
     */
    var attempt = 0

    private val stringProvider = BaseApp.getApplication().getAssembly().getInstance(LearningProgramStringProvider::class.java)
    private val timeHandler = BaseApp.getApplication().getAssembly().getInstance(ElberexTimeHandler::class.java)
    private val rateAppService = BaseApp.getApplication().getAssembly().getInstance(RateAppService::class.java)
    private val networkStateManager = BaseApp.getApplication().getAssembly().getInstance(NetworkStateProvider::class.java)
    private val analyticService = BaseApp.getApplication().getAssembly().getInstance(LearningProgramsAnalyitcService::class.java)


    /**
     * Maps a question id to whether its "shown" event was already sent; only ids filled in by
     * loadTest can ever be reported.
     */
    private val questionAnalyticMap = mutableMapOf<Int, Boolean>()

    /**
     * With a SupervisorJob, a failing child coroutine does not cancel its siblings; destroy
     * cancels the whole context.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun viewCreated() {
        super.viewCreated()
        loadTest()
    }

    fun loadTest() {
        // Strict mode is turned on before loading starts, so it also applies while a reload is
        // running.
        setStrictModeEnabled()
        try {
            launch {
                // A null material stops the coroutine through back(), so no questions are fetched
                // and no settings are applied.
                material = withContext(Dispatchers.IO) { interactor.getMaterial(arguments.materialId) } ?: return@launch back()
                val questions = withContext(Dispatchers.IO) {
                    interactor.getQuestions(material)
                }.also { questionAnalyticMap.putAll(it.map { it.id to false }) }
                if (questions.isNotEmpty()) {
                    // The attempt number is the stored attempt count plus one, e.g. two earlier
                    // attempts give attempt 3.
                    attempt = interactor.getCurrentAttempt(material.id) + 1
                    // Setting 1 hides answers and 3 shows only failed ones; any other value,
                    // including 0 or 2, makes answers visible.
                    val answerSettings = when (material.getShowAnswerSetting()) {
                        1 -> CertificationSettings.AnswerVisibility.Hidden
                        3 -> CertificationSettings.AnswerVisibility.OnlyFailed
                        else -> CertificationSettings.AnswerVisibility.Visible
                    }
                    // Points are shown only when ratingType is exactly "calc"; the timer length
                    // comes straight from testTimeSec.
                    val settings = CertificationSettings(questions, material.isRandomQuestions,
                            material.testTimeSec, false, answerSettings, material.allowSkipQuestions(),
                            showPoints = material.ratingType == "calc")
                    setSettings(settings)
                    view.fadeOutProgress()
                } else {
                    // With no questions, an analytics event is sent and the view shows both the
                    // empty state and the load error before the progress is removed.
                    analyticService.sendLPEmptyQuestionsOrAnswersEvent()
                    view.showEmpty()
                    view.showLoadAnswersError()
                    view.fadeOutProgress()
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    fun reloadTest() {
        // Reloads the whole program by programId and reruns loadTest on success; on error the
        // empty state comes back.
        view.hideEmpty()
        interactor.reloadProgram(arguments.programId,
                MainThreadEmitBuilder<Unit>()
                        .onStart {
                            view.fadeInProgress()
                        }.onSuccess { _, _ ->
                            loadTest()
                        }.onError {
                            view.fadeOutProgress()
                            view.showEmpty()
                        }.onCompleted {
                        }.build())
    }

    fun neededBack() = router.goBackToLearningProgramScreen()

    /**
     * @see [ProgramMaterialTestPresenter.loadTest]
     */
    override fun onInterrupt(items: List<Question<*>>) {
        // The base class gets an empty list, while the real answered items are kept for endSession
        // below.
        super.onInterrupt(emptyList())
        // The timer is turned off before the asynchronous save, so it cannot fire again while the
        // session is being closed.
        timeController.isEnabled = false
        launch {
            view.fadeInProgress()
            try {
                // The material is fetched again from the interactor instead of using the field; if
                // it is gone, the base back() runs instead of saving.
                val materialForInterrupt = withContext(Dispatchers.IO) { interactor.getMaterial(arguments.materialId) }
                        ?: return@launch super.back()
                withContext(Dispatchers.IO) { interactor.endSession(attempt, materialForInterrupt, items) }
                router.goBackToLearningProgramScreen()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
            // Runs after the try/catch, so the progress is hidden even when saving throws, but not
            // on the early return for a missing material.
            view.fadeOutProgress()
        }
    }

    override fun onPageChanged(question: Question<*>, position: Int) {
        // Null means the id was never loaded and nothing is sent; false means this is the first
        // view of the question.
        val questionAnalythicFlag = questionAnalyticMap[question.id]
        if (questionAnalythicFlag == false) {
            questionAnalyticMap[question.id] = true
            if (question is FillGapQuestion) {
                // Only the first gap with a known input type is reported
                for (gap in question.gaps) {
                    when (gap.answer) {
                        is FillGapQuestion.Gap.Input.Choose -> {
                            analyticService.sendQuestionShowedAction("list_select")
                            break
                        }
                        is FillGapQuestion.Gap.Input.Text -> {
                            analyticService.sendQuestionShowedAction("fill_blanks")
                            break
                        }
                    }
                }
            } else {
                // Only the first item of a listed type is reported, e.g. items [InputAnswer,
                // McqAnswer] send "mcq"; items of other types are passed over.
                for (item in question.items) {
                    when (item) {
                        is SequenceAnswer -> {
                            analyticService.sendQuestionShowedAction("seq")
                            break
                        }
                        is McqAnswer -> {
                            analyticService.sendQuestionShowedAction("mcq")
                            break
                        }
                        is ImageAnswer -> {
                            analyticService.sendQuestionShowedAction("pic")
                            break
                        }
                        is CommentAnswer -> {
                            analyticService.sendQuestionShowedAction("open")
                            break
                        }
                        is AccordanceAnswer -> {
                            analyticService.sendQuestionShowedAction("match")
                            break
                        }
                    }
                }
            }
        }
        // The base handler runs on every page change, whether or not an event was sent.
        super.onPageChanged(question, position)
    }

    /**
     * @see [ProgramMaterialTestPresenter.loadTest]
     */
    override fun onFinishClick(items: List<Question<*>>) {
        super.onFinishClick(items)
        timeController.isEnabled = false
        launch {
            view.fadeInProgress()
            try {
                val materialForFinish = withContext(Dispatchers.IO) { interactor.getMaterial(arguments.materialId) }
                        ?: return@launch super.back()
                // endSession saves the attempt and returns the statistic that the dialog is built
                // from.
                val statistic = withContext(Dispatchers.IO) { interactor.endSession(attempt, materialForFinish, items) }
                // Only the exact status "failure" counts as a negative event for the rate-app
                // prompt.
                if (statistic.status == "failure") {
                    rateAppService.onNegativeEvent()
                }
                showFinalDialog(items, materialForFinish, statistic)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
            view.fadeOutProgress()
        }
    }

    override fun destroy() {
        super.destroy()
        // Cancelling the context stops any load or save still running after the screen is
        // destroyed.
        coroutineContext.cancel()
    }

    /**
     * Shows the test result dialog.
     */
    private fun showFinalDialog(items: List<Question<*>>, material: LearningProgramMaterial, statistic: LearningProgramMaterialStatistic) {
        val exit = stringProvider.getExit()
        // The certificate number is the user id with a hash sign, e.g. 42 gives "#42".
        val certificateNumber = String.format(Locale.getDefault(), "#%d", interactor.userId)
        val completionDate = timeHandler.getFormattedDate(timeHandler.getTime())
        var necessaritySync: String? = null
        var seeDetails: String? = null
        var screenTitle: String? = null
        var startText: String? = null
        var resultDescription: String? = null
        var testBarrierWarning: String? = null
        // A test counts as having open questions if any question has a CommentAnswer item; then
        // the score, retry and details parts are skipped.
        val isOpenQuestions = items.any { question ->
            question.items.any {
                it is CommentAnswer
            }
        }
        if (isOpenQuestions) {
            resultDescription = stringProvider.getCheckingOpenQuestionDescription()
            screenTitle = stringProvider.getThankYou()
        } else {
            // Retrying is offered while attempts remain, e.g. attempt 2 of 3 shows it but attempt
            // 3 of 3 does not.
            val showStartAgain = attempt < material.attemptsCount

            if (showStartAgain) {
                startText = stringProvider.getStartAgain()
            }
            val showSeeDetails = material.allowSeeDetails()
            if (showSeeDetails) {
                seeDetails = stringProvider.getDetails()
            }
            // A result setting other than percent or points leaves the title null.
            when (material.resultValue()) {
                LearningProgramMaterial.SETTING_RESULT_PERCENT -> {
                    screenTitle = stringProvider.getPercent(statistic.percent)
                }
                LearningProgramMaterial.SETTING_RESULT_POINTS -> {
                    screenTitle = stringProvider.getPoints(statistic.points)
                }
            }
            if (material.showResultText()) {
                // The checks run in order: 100 percent is always "perfect", even with a barrier;
                // with a barrier of 70, a score of 70 passes and 69 fails.
                resultDescription = when {
                    statistic.percent == 100 -> {
                        material.getTestPerfect()
                    }
                    statistic.percent >= material.getTestBarrier() -> {
                        material.getTestPassed()
                    }
                    else -> {
                        material.getTestFailed()
                    }
                }
            }

            // The warning appears only when there is a barrier above zero and the score falls
            // short of it; a barrier of 0 never warns.
            if (statistic.percent < material.getTestBarrier() && material.getTestBarrier() > 0) {
                testBarrierWarning = stringProvider.getThreshold(stringProvider.getPercent(material.getTestBarrier()))
            }
        }
        // Time-up is shown only when the remaining time is zero or less and the test has a nonzero
        // time limit.
        val showTimeUp = getTime() <= 0 && material.testTimeSec > 0
        // When offline, the sync notice tells the user that open answers, or the result for the
        // manager, still have to be sent.
        if (!networkStateManager.isConnected) {
            necessaritySync = if (isOpenQuestions) {
                stringProvider.getNecessaritySyncOpenQuestion()
            } else {
                stringProvider.getNecessaritySyncForManager()
            }
        }
        // The last argument is the number of attempts left, e.g. 3 allowed minus attempt 1 gives
        // 2.
        view.showTestDialog(material.id, screenTitle, resultDescription,
                showTimeUp, testBarrierWarning, startText, seeDetails, exit,
                certificateNumber, completionDate, necessaritySync, material.attemptsCount - attempt)
    }

    override fun onFileClick(item: FileItem) {
        super.onFileClick(item)
        // The file event is tracked after the base class has handled the click.
        tracker.sendMaterialTestFileAdded()
    }

    override fun onBackClick() {
        // The close event is tracked before the base back handling runs.
        tracker.sendTestCloseEvent()
        super.onBackClick()
    }

    override fun onStrictViolated() {
        // The strict-mode interruption is tracked before the base class reacts to the violation.
        tracker.sendTestHardModeInterruptionEvent()
        super.onStrictViolated()
    }

    fun onMaterialTestStartClick(id: Int) {
        // Starts the test screen again for the given material within the same program.
        router.startMaterialTestScreen(id, arguments.programId)
    }

    fun onMaterialTestDetailsClick(id: Int, isShowBest: Boolean) {
        // Opens the answers grid for the material; isShowBest is passed through to the router
        // unchanged.
        router.startMaterialTestAnswersGridScreen(id, arguments.programId, isShowBest)
    }

    fun onMaterialTestExitClick() {
        router.goBackToLearningProgramScreen()
    }

    /**
     * The function clears the status of the selected answers.
     */
    private fun uncheckAnswers(items: List<Question<*>>) = items.forEach { question ->
        if (question is AnsweredQuestion) {
            // Answered-style questions only have their flag reset; for other questions, only
            // InputAnswer items are cleared and all other item types are left as they are.
            question.setAnswered(false)
        } else {
            question.items.forEach {
                if (it is InputAnswer) {
                    it.clear()
                }
            }
        }
    }
}
