/*
 * Runs one attestation test session. When the view is created, it loads the test from the
 * interactor and merges the provider's settings with the test's own. It then turns each question
 * into an McqQuestion of preview, answer and comment items and passes them to the base presenter
 * through setSettings. A test with no questions shows the empty state instead, and reloadTest
 * retries through the interactor before rebuilding with loadTest. Interrupting and finishing both
 * end the session once, sending the answers as a map keyed by question id and the turn number
 * recorded at load; interrupting clears selections and comments first.
 */
package com.elberex.attestation.screens.tests.process

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.beans.FullTest
import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.OptionImpl
import com.elberex.finaltest.screens.common_test.TestArguments
import javax.inject.Inject

class AttestationPresenter @Inject constructor(
    timeController: TimeController,
    handler: StrictModeHandler,
    private val analyticService: AttestationAnalyticService,
    manager: ConfigurationManager,
    private val settingsProvider: TestSettingsProvider,
    private val resourceProvider: AttestationStringResourceProvider,
) : CertificationPresenter<AttestationAndroidRouter, AttestationAndroidView, AttestationInteractor, TestArguments>(
    timeController,
    handler,
    manager,
    BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java),
    BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)
) {

    /**
     * Turn number returned by incrementTurnsCount during loadTest and sent with endSessionOnce; it
     * stays 0 when the test has no questions.
     */
    private var currentTurn: Int = 0

    /**
     * Set on every loadTest call; onInterrupt and onFinishClick end the session only once this is
     * non-null.
     */
    private var test: FullTest? = null

    init {
        // Strict mode is switched on at construction, so onStrictViolated can fire at any point of
        // the session.
        handler.setActivated(true)
    }

    override fun viewCreated() {
        super.viewCreated()
        loadTest()
    }

    private fun loadTest() {
        val test = interactor.getTest(arguments.id)
            .also {
                this.test = it
            }
        // The test's own settings are merged over the provider's; the result is nullable, and when
        // it is null questions are not randomized and answers stay visible.
        val testSettings = settingsProvider.settings.merge(test.testSettings)

        view.fadeOutProgress()

        if (test.questions.isNotEmpty()) {
            // A turn is counted only when there is something to answer, so an empty test uses up
            // no attempt.
            currentTurn = interactor.incrementTurnsCount(arguments.id)
            // Options are shuffled in place before items are built; each option keeps its own
            // isCorrect flag, so only the display order changes.
            test.questions.forEach { question ->
                question.options.shuffle()
            }

            val questions = arrayListOf<McqQuestion>()
            test.questions.forEach {
                val options = arrayListOf<Item>()
                // The question image is added first, so it appears above the answers.
                if (it.image.hasImage()) {
                    options.add(ImagePreview(it.image as Image))
                }
                var correctAnswers = 0
                // An open question becomes a single CommentAnswer; its options are ignored and
                // correctAnswers stays 0.
                if (it.type == "open-question") {
                    val item = CommentAnswer(
                        it.id,
                        it.question,
                        resourceProvider.openQuestionHint,
                        true
                    )
                    options.add(item)
                } else {
                    it.options.forEach { option ->
                        if (option is OptionImpl) {
                            when {
                                option.imageAnswer != null -> ImageAnswer(
                                    option.id,
                                    option.imageAnswer,
                                    option.isCorrect
                                )
                                option.answer != null -> McqAnswer(
                                    option.id,
                                    option.answer,
                                    option.isCorrect
                                )
                                else -> null
                            }?.let { item ->
                                options.add(item)
                            }

                            if (option.isCorrect) correctAnswers++
                        }
                    }
                }
                // The correct-answer count picks the hint and the multiple-choice flag: two or
                // more correct options give multipleAnswersText and true, while one or zero gives
                // oneAnswerText and false.
                questions.add(
                    McqQuestion(
                        it.id,
                        it.question,
                        options,
                        when {
                            it.type == "open-question" -> resourceProvider.openQuestionText
                            correctAnswers > 1 -> resourceProvider.multipleAnswersText
                            else -> resourceProvider.oneAnswerText
                        },
                        correctAnswers > 1
                    )
                )
            }

            val certificationSettings = CertificationSettings(
                questions = questions,
                isRandomQuestions = testSettings?.randomQuestions ?: false,
                timer = test.timeLimit,
                answerVisibility = when (testSettings?.showCorrectAnswersSetting) {
                    1 -> CertificationSettings.AnswerVisibility.Hidden
                    3 -> CertificationSettings.AnswerVisibility.OnlyFailed
                    else -> CertificationSettings.AnswerVisibility.Visible
                }
            )

            setSettings(certificationSettings)

            // The session starts only after the settings have been applied to the base presenter.
            interactor.startSession(arguments.id)
        } else {
            analyticService.sendTestEmptyQuestionsOrAnswersEvent()

            view.showEmpty()
            // Dismissing the load error leaves the test and goes back to the common home screen.
            view.showLoadAnswersError { router.goBackToCommonHome() }
        }
    }

    /**
     * Progress is faded back in and the test is rebuilt only after a successful reload; an error
     * fades progress out and shows the empty state again.
     */
    fun reloadTest() {
        view.hideEmpty()
        interactor.reloadTest(
            MainThreadEmitBuilder<Unit>()
                .onStart { view.fadeInProgress() }
                .onSuccess { _, _ -> loadTest() }
                .onError {
                    view.fadeOutProgress()
                    view.showEmpty()
                }
                .onCompleted { }
                .build()
        )
    }

    override fun onStrictViolated() {
        // The interrupt event is sent before the base class reacts to the violation.
        analyticService.sendTestInterruptEvent()
        super.onStrictViolated()
    }

    override fun onInterrupt(items: List<Question<*>>) {
        super.onInterrupt(items)
        analyticService.sendTestBreakClickEvent()

        test?.let { test ->
            interactor.endSessionOnce(true, test, convertToMap(items, true), currentTurn) {
                router.goBackToRootTests()
            }
        }
    }

    override fun onFinishClick(items: List<Question<*>>) {
        super.onFinishClick(items)
        analyticService.sendTestCompleteClickEvent()

        test?.let { test ->
            interactor.endSessionOnce(true, test, convertToMap(items, false), currentTurn) {
                router.startTestResultScreen(
                    arguments.id,
                    timeController.time <= 0L && (this.test?.timeLimit ?: 0) > 0
                )
            }
        }
    }

    /**
     * Builds one entry per question id holding its answer items in display order. ImagePreview
     * items add nothing, and a repeated id overwrites the earlier entry. With resetStatistic,
     * isChecked is false and comment is null, but the correctness flags are kept.
     */
    private fun convertToMap(
        items: List<Question<*>>,
        resetStatistic: Boolean
    ): Map<Int, List<McqOptionItem>> {
        val resultMap = HashMap<Int, List<McqOptionItem>>()
        items.forEach { questionItem ->
            val listOptionsMcq = arrayListOf<McqOptionItem>()
            questionItem.items.forEach { item ->
                when (item) {
                    is McqAnswer -> {
                        listOptionsMcq.add(McqOptionItem(
                            optionImage = null,
                            answer = item.answer,
                            isCorrect = item.isCorrectAnswer,
                            id = item.id,
                            isChecked = if (!resetStatistic) item.isSelected else false
                        ))
                    }
                    is ImageAnswer -> {
                        listOptionsMcq.add(McqOptionItem(
                            optionImage = item.imagePreview.image,
                            answer = null,
                            isCorrect = item.isCorrectAnswer,
                            id = item.id,
                            isChecked = if (!resetStatistic) item.isSelected else false
                        ))
                    }
                    is CommentAnswer -> {
                        listOptionsMcq.add(McqOptionItem(
                            id = item.id,
                            comment = if (resetStatistic) null else item.userAnswerTrimmed
                        ))
                    }
                }
            }
            // A question with no answer items still gets an entry with an empty list.
            resultMap[questionItem.id] = listOptionsMcq
        }
        return resultMap
    }
}
