/*
 * Loads a finished competency test's stored answers and shows them in the certification question
 * grid as a non-strict review. reloadAnswers reads the test settings, fetches the answers on the
 * io scheduler, and on the main thread turns the settings into CertificationSettings before
 * showing the question at the argument position. Empty or failed loads go to onEmptyAnswers, and
 * loadCounter, reset in viewCreated, limits how many manual reloads keep the screen open.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CompetenciesAnswersGridPresenter : CertificationPresenter<AttestationAndroidRouter, CompetenciesAnswersGridView, CompetenciesAnswersInteractor, CompetenciesAnswersArguments>(
    BaseApp.getApplication().assembly.getInstance(TimeController::class.java),
    BaseApp.getApplication().assembly.getInstance(StrictModeHandler::class.java),
    BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java),
    BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java),
    BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)
) {
    private val analyticService: AttestationAnalyticService = BaseApp.getApplication().assembly.getInstance(
        AttestationAnalyticService::class.java
    )
    private var loadCounter = 0

    override fun viewCreated() {
        super.viewCreated()
        loadCounter = 0
        reloadAnswers()
    }

    private fun reloadAnswers() {
        // Read on the calling thread, outside the Rx chain, so a problem here is not handled by
        // the subscriber's error branch.
        val settings = interactor.getTestSettings(arguments.id)
        // The progress fades in on subscribe and out in doFinally, which runs after success, error
        // or disposal.
        addDisposable(interactor.getTestAnswers(arguments.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .subscribe { competenciesAnswers, t ->
                if (t == null) {
                    // Every question needs at least one answer item; no questions, or any question
                    // without answers, counts as empty, and only this case sends the analytics
                    // event, not a load error.
                    if (competenciesAnswers.questions.isNotEmpty() && competenciesAnswers.questions.all { q -> q.items.isNotEmpty() }) {
                        setSettings(
                            CertificationSettings(
                                questions = competenciesAnswers.questions,
                                showAnswers = true,
                                // 1 hides correct answers, 3 shows them only for failed questions
                                answerVisibility = when (settings.showCorrectAnswersSetting) {
                                    1 -> CertificationSettings.AnswerVisibility.Hidden
                                    3 -> CertificationSettings.AnswerVisibility.OnlyFailed
                                    else -> CertificationSettings.AnswerVisibility.Visible
                                },
                                showRecommendations = settings.showRecommendations
                            )
                        )
                        // setSettings comes first so the question is shown with the review
                        // settings.
                        view.showQuestion(arguments.position)
                    } else {
                        analyticService.sendProfTestEmptyQuestionsOrAnswersEvent()
                        onEmptyAnswers()
                    }
                } else {
                    onEmptyAnswers()
                }
            })
    }

    override fun onReloadAnswersClick() {
        super.onReloadAnswersClick()
        // Example: first click 0 stays and counter becomes 1; second 1 stays, counter 2; third 2 >
        // 1 calls back, counter 3, and reloadAnswers still runs.
        if (loadCounter > 1) {
            back()
        }
        loadCounter++
        reloadAnswers()
    }

    /**
     * Finishing a review only navigates back; the given items are ignored.
     */
    override fun onFinishClick(items: List<com.elberex.certification.data.Question<*>>) = router.back()

    override fun isStrictMode(): Boolean = false
}
