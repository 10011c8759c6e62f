/*
 * Runs an interview session. Once the view is created, it loads the interview by the argument id,
 * passes its questions to the base certification presenter with answers hidden and skipping
 * allowed, and starts a session. On finish, it turns each question's answers into option items
 * keyed by question id and collects free-text comments in a separate map. It then ends the session
 * with both maps and opens the result screen, titled with the loaded interview name.
 */
package com.elberex.attestation.screens.interviews.process

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.InterviewMcqQuestion
import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.runCoroutine
import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.screens.common_test.TestArguments

import io.reactivex.Scheduler

import java.util.HashMap

import javax.inject.Inject

internal class InterviewProcessPresenter @Inject constructor(
    private val stringProvider: AttestationStringResourceProvider,
    timeController: TimeController,
    handler: StrictModeHandler,
    configurationManager: ConfigurationManager,
    @MainThread private val mainThread: Scheduler,
    private val analyticService: AttestationAnalyticService,
    @IsTablet isTablet: Boolean,
    timeFormatter: TimeFormatter,
) : CertificationPresenter<AttestationAndroidRouter, InterviewProcessView, InterviewProcessInteractor, TestArguments>(
    timeController,
    handler,
    configurationManager,
    isTablet,
    timeFormatter
) {

    /**
     * Set only when the load succeeds. If loading fails it stays null, and the result screen gets
     * an empty title.
     */
    private var interviewTitle: String? = null

    override fun viewCreated() {
        super.viewCreated()
        runCoroutine {
            execute { interactor.getInterview(arguments.id) }
            onSuccess { interview, _ ->
                interviewTitle = interview.name

                setSettings(CertificationSettings(
                    questions = interview.questions,
                    answerVisibility = CertificationSettings.AnswerVisibility.Hidden,
                    canSkipQuestions = true
                ))
                // The session starts only after the settings are applied, so it never starts when
                // the interview fails to load.
                interactor.startSession()
            }

            // On failure, the screen shows its empty state and a load error, and no session is
            // started.
            onError {
                view.showEmpty()
                view.showLoadAnswersError()
            }
        }
    }

    override fun onBackClick() {
        analyticService.sendInterviewBreakClickEvent()
        router.back()
    }

    /**
     * Left empty, so a strict-mode violation has no effect during an interview.
     */
    override fun onStrictViolated() {
    }

    override fun onFinishClick(items: List<Question<*>>) {

        // The base finish handling runs before the analytics event and the answer conversion.
        super.onFinishClick(items)

        analyticService.sendSurveyCompleteClickEvent()

        val answers = HashMap<Int, List<McqOptionItem>>()
        val comments = HashMap<Int, String>()

        // Every item is cast to InterviewMcqQuestion, so any other question type throws
        // ClassCastException here.
        items.forEach { question ->
            question as InterviewMcqQuestion
            val options = mutableListOf<McqOptionItem>()
            // Each CommentAnswer overwrites the comment for its question id, so only the last one
            // per question is kept. Image options carry their image and a null answer text.
            question.items.forEach { item ->
                when (item) {
                    is CommentAnswer -> comments[question.id] = item.userAnswerTrimmed
                    is McqAnswer -> options.add(
                        McqOptionItem(
                            optionImage = null,
                            answer = item.answer,
                            isCorrect = item.isCorrectAnswer,
                            id = item.id,
                            isChecked = item.isSelected
                        )
                    )
                    is ImageAnswer -> options.add(
                        McqOptionItem(
                            optionImage = item.imagePreview.image,
                            answer = null,
                            isCorrect = item.isCorrectAnswer,
                            id = item.id,
                            isChecked = item.isSelected
                        )
                    )
                }
            }
            // Every question gets an entry. For example, a question with only a comment maps to an
            // empty list.
            answers[question.id] = options
        }

        // The session is ended before navigating away, using the same id the interview was loaded
        // with.
        interactor.endSession(arguments.id, answers, comments)
        router.startInterviewResultScreen(interviewTitle.orEmpty())
    }

    fun onBackPressed() {
        if (canGoBack()) {
            router.goBackToCommonHome()
        }
    }
}
