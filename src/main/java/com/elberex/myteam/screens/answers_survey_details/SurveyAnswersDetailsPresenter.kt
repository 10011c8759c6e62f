/*
 * Loads one user's recorded answers to a survey and shows them through the shared certification
 * question screen in a non-strict review form. When the view is created, it fetches the questions
 * through the interactor, using the survey, user and manager ids from the arguments. It then wraps
 * them in certification settings and opens the question named by the arguments' selected value.
 * Back and finish both just leave through the router.
 */
package com.elberex.myteam.screens.answers_survey_details

import com.elberex.attestation.data.InterviewMcqQuestion
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.Question
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.runCoroutine
import com.elberex.myteam.MyTeamAndroidRouter
import javax.inject.Inject

/**
 * isTablet and timeFormatter are looked up from the application's assembly at construction time,
 * not injected through the constructor like the other three dependencies.
 */
class SurveyAnswersDetailsPresenter @Inject constructor(
    timeController: TimeController,
    handler: StrictModeHandler,
    manager: ConfigurationManager,
) : CertificationPresenter<
        MyTeamAndroidRouter,
        SurveyAnswersDetailsView, SurveyAnswersDetailsInteractor,
        SurveyAnswerDetailsArg>(
    timeController = timeController,
    strictModeHandler = handler,
    configurationManager = manager,
    isTablet = BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java,
        IsTablet::class.java
    ),
    timeFormatter = BaseApp.getApplication()
        .assembly.getInstance(TimeFormatter::class.java)
) {

    override fun viewCreated() {
        super.viewCreated()
        runCoroutine<List<InterviewMcqQuestion>> {
            execute {
                // materialId and userId are force-unwrapped, so a null in either throws before the
                // request is made; managerId is passed through as it is, null included.
                interactor.getAnswers(
                    surveyId = arguments.materialId!!,
                    userId = arguments.userId!!,
                    managerId = arguments.managerId
                )
            }
            onStart { view.fadeInProgress() }
            onCompleted { view.fadeOutProgress() }
            onError {
                view.showNetworkError()
            }
            onSuccess { questions, source ->
                // Answers are shown read-only, with no timer, free paging and correct answers hidden
                setSettings(CertificationSettings(
                    questions,
                    answerVisibility = CertificationSettings.AnswerVisibility.Hidden,
                    canSkipQuestions = true,
                    showAnswers = true
                ))
                view.setTitle("")
                // This runs after setSettings so that the fetched question list is in place before
                // the selected question is shown.
                view.showQuestion(arguments.selected)
            }

            onError {
                router.goBackToCommonHome()
            }
        }
    }

    override fun onBackClick() {
        router.back()
    }

    /**
     * The answered items are ignored; finishing submits nothing and only navigates back.
     */
    override fun onFinishClick(items: List<Question<*>>) {
        router.back()
    }

    /**
     * Returning false keeps the base presenter's strict-mode handling off for this screen.
     */
    override fun isStrictMode(): Boolean = false

}
