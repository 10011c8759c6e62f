/*
 * Runs a competency test screen on top of the shared certification question flow. It loads the
 * questions and turns each into an McqQuestion with text or image answers. It then opens a new
 * turn and passes the questions and test settings to setSettings. When the user finishes or is
 * interrupted, the answered questions are folded into the test's statistic record and handed to
 * interactor.endSession, whose callback opens the result screen or goes home. Strict mode is
 * switched on at construction, and analytics events are sent on open, interruption, break,
 * completion and when the timer reaches zero.
 */
package com.elberex.attestation.screens.competencies.competency_process

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.db.competencies.CompetenciesStatisticUserAnswer
import com.elberex.attestation.data.db.competencies.CompetenciesTest
import com.elberex.attestation.data.db.competencies.CompetenciesTestStatistic
import com.elberex.attestation.data.db.competencies.CompetenciesUserResults
import com.elberex.attestation.data.dto.competencies.CompetenciesQuestionsDto
import com.elberex.attestation.data.dto.competencies.CompetenciesQuestionsDto.Companion.TYPE_IMAGE
import com.elberex.attestation.data.dto.competencies.CompetenciesQuestionsDto.Companion.TYPE_MCQ
import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesSettingsProvider
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.toBoolean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The superclass's time controller, configuration manager, tablet flag and time formatter are
 * fetched from the application assembly instead of being constructor parameters.
 */
class CompetencyProcessPresenter @Inject constructor(
        private val stringProvider: AttestationStringResourceProvider,
        private val settingsProvider: CompetenciesSettingsProvider,
        private val timeHandler: TimeHandler,
        strictModeHandler: StrictModeHandler,
        private val analyticsService: AttestationAnalyticService
) : CertificationPresenter<AttestationAndroidRouter, CompetencyProcessView, CompetencyProcessInteractor, CompetencyProcessArg>(
        BaseApp.getApplication().assembly.getInstance(TimeController::class.java),
        strictModeHandler,
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java),
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java),
        BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)
) {

    /**
     * Assigned only after questions load successfully; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var competency: CompetenciesTest
    private var currentTurn: Int = 0
    /**
     * Zero means no questions have loaded yet, and convertToMap checks for that value.
     */
    private var startTime: Long = 0

    init {
        // Strict mode is activated before the view exists, so it applies to the whole session.
        strictModeHandler.isActivated = true
    }

    override fun viewCreated() {
        super.viewCreated()
        reloadTest()
        analyticsService.sendCompetencyTestOpenEvent()
    }

    fun reloadTest() {
        view.hideEmpty()

        // doOnSuccess sits before observeOn, so the server timestamp is written on the io
        // scheduler before the result reaches the main thread.
        val opt = interactor.loadQuestions(arguments.id)
                .subscribeOn(Schedulers.io())
                .doOnSuccess { interactor.updateTimestamp(arguments.id, it.timestamp) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { response, error ->
                    if (error != null) {
                        // On any load error the user is sent back to the test details screen.
                        view.showError()
                        router.goBackToTestDetails()
                        return@subscribe
                    }

                    // The error branch above returns, so the else branch below only handles a
                    // null response without an error.
                    if (response != null) {
                        // An empty question list is treated like a failure, with analytics events
                        // logged before going back.
                        if (response.questions.isNotEmpty()) {

                            val questions = response.questions.map {
                                // Shuffling happens before correct answers are counted, so the
                                // shown order changes but the correct set does not.
                                val options = if (it.allowRandomizeAnswers.toBoolean()) it.options.shuffled() else it.options
                                val correctAnswers = options.filter {
                                    option -> option.correct == 1
                                }

                                // More than one option marked correct == 1 makes the question
                                // multi-select; for example, two correct options select
                                // multipleAnswersText as the description.
                                val isMultiSelect = correctAnswers.count() > 1

                                // Any type other than TYPE_MCQ is built with image answers, still
                                // wrapped in an McqQuestion.
                                if (it.type == TYPE_MCQ) {
                                    McqQuestion(
                                            it.id,
                                            it.question,
                                            options.map {
                                                answer ->
                                                McqAnswer(
                                                        answer.id,
                                                        answer.mcqAnswer,
                                                        answer.correct == 1
                                                )
                                            },
                                            getQuestionDescription(it, isMultiSelect),
                                            isMultiSelect
                                    )
                                } else {
                                    McqQuestion(
                                            it.id,
                                            it.question,
                                            options.map { answer ->
                                                ImageAnswer(
                                                        answer.id,
                                                        answer.imageAnswer,
                                                        isCorrectAnswer = answer.correct == 1
                                                )
                                            },
                                            getQuestionDescription(it, isMultiSelect),
                                            isMultiSelect
                                    )
                                }

                            }

                            // startTime is captured on the local clock when the questions are
                            // shown; convertToMap later uses it to measure elapsed time.
                            startTime = timeHandler.getTime()
                            currentTurn = interactor.incrementTurnsCount(arguments.id)

                            // Global competency settings are merged with this test's own settings;
                            // only the correct-answer visibility from the result is used below.
                            val settings = settingsProvider.settings
                                    .merge(interactor.getCompetency(arguments.id).testSettings)

                            competency = interactor.getCompetency(arguments.id)

                            setSettings(CertificationSettings(
                                    questions,
                                    false,
                                    competency.timeLimit,
                                    false,
                                    when (settings.showCorrectAnswersSetting) {
                                        // A setting of 1 hides correct answers and 3 shows them
                                        // only for failed questions; every other value, 0
                                        // included, shows them.
                                        1 -> CertificationSettings.AnswerVisibility.Hidden
                                        3 -> CertificationSettings.AnswerVisibility.OnlyFailed
                                        else -> CertificationSettings.AnswerVisibility.Visible
                                    },
                                    false
                            ))
                        } else {
                            analyticsService.sendProfTestLoadNoQuestionsOrAnswersEvent()
                            analyticsService.sendProfTestEmptyQuestionsOrAnswersEvent()

                            this.view.showError()
                            this.router.goBackToTestDetails()
                        }
                    } else {
                        view.showError()
                        router.goBackToTestDetails()
                    }
                }

        addDisposable(opt)
    }

    fun getQuestionDescription(question: CompetenciesQuestionsDto, isMultiSelect: Boolean): String? {
        return when(question.type) {
            TYPE_MCQ, TYPE_IMAGE -> getQuestionDescriptionFromIsMultiSelect(isMultiSelect)
            else -> null
        }
    }

    fun getQuestionDescriptionFromIsMultiSelect(isMultiSelect: Boolean): String {
        return when(isMultiSelect) {
            true -> stringProvider.multipleAnswersText
            false -> stringProvider.oneAnswerText
        }
    }

    override fun onStrictViolated() {
        super.onStrictViolated()
        analyticsService.sendCompetencyTestInterruptEvent()
    }

    /**
     * Interruption saves the attempt with reset set to true, so every answer is stored as
     * unselected, and then returns to the home screen.
     */
    override fun onInterrupt(items: List<Question<*>>) {
        super.onInterrupt(items)

        view.fadeInProgress()

        interactor.endSession(convertToMap(items, true)) {
            view.fadeOutProgress()

            router.goBackToCommonHome()
        }

        analyticsService.sendCompetencyTestBreakEvent()
    }

    /**
     * Finishing keeps the user's selections and opens the result screen for this test once
     * endSession calls back.
     */
    override fun onFinishClick(items: List<Question<*>>) {
        super.onFinishClick(items)

        this.view.fadeInProgress()

        this.interactor.endSession(convertToMap(items, false)) {
            view.fadeOutProgress()

            router.startCompetencyResultScreen(arguments.id)
        }

        analyticsService.sendCompetencyTestCompletedEvent()
    }

    override fun onTime(seconds: Long) {
        // The time-left event is sent before the superclass handles the tick, for any value of
        // zero or less.
        if (seconds <= 0) analyticsService.sendCompetencyTestTimeLeftEvent()

        super.onTime(seconds)
    }

    /**
     * Builds the statistic record to submit. startTime becomes the server timestamp, and the
     * completion date adds the locally measured elapsed time to it. For example, with timestamp
     * 1000, startTime 5000 and now 5300, complitedDate is 1300. If questions never loaded,
     * startTime is 0 and the current local time is used instead.
     */
    private fun convertToMap(items: List<Question<*>>, reset: Boolean): CompetenciesTestStatistic {
        val competencyTestStatistic = interactor.getCompetencyStatistic(arguments.id)
        competencyTestStatistic.changed = true
        competencyTestStatistic.completed = true
        competencyTestStatistic.currentTurn = currentTurn
        competencyTestStatistic.startTime = competencyTestStatistic.timestamp
        competencyTestStatistic.complitedDate = if (startTime != 0L) competencyTestStatistic.timestamp + (timeHandler.getTime() - startTime) else timeHandler.getTime()

        val userResults = items.map {

            val answers = mutableListOf<CompetenciesStatisticUserAnswer>()
            // Question id, title and recommendation are copied into the result, and the answers
            // list is built alongside it.
            val results = CompetenciesUserResults(it.id, it.title, it.recommendation, options = answers)

            // The result type is set from each recognized answer, so the last McqAnswer or
            // ImageAnswer decides it. Items of any other kind are skipped.
            for (item in it.items) {
                if (item is McqAnswer) {
                    results.apply {
                        type = TYPE_MCQ
                    }

                    // A selection counts only when reset is false, which clears all choices on
                    // interruption.
                    answers.add(CompetenciesStatisticUserAnswer(item.id, item.answer, null, item.isCorrectAnswer, item.isSelected && !reset))
                } else if (item is ImageAnswer) {
                    results.apply {
                        type = TYPE_IMAGE
                    }

                    // Image answers store the preview image in place of answer text.
                    answers.add(CompetenciesStatisticUserAnswer(item.id, null, item.imagePreview.image, item.isCorrectAnswer, item.isSelected && !reset))
                }
            }

            results
        }

        competencyTestStatistic.userResults = userResults

        return competencyTestStatistic
    }
}
