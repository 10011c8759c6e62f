/*
 * Runs once the results arrive: it hands the questions and display settings to the presenter,
 * shows or hides try-again depending on remaining attempts, sets the title and hides the finish
 * button.
 */
package com.elberex.attestation.screens.tests.grid_answers

import com.elberex.certification.data.CertificationSettings
import com.elberex.core.services.repository.Source

internal class TestAnswersGridPresenterViewCreatedClosure1x2(
        private val presenter: TestAnswersGridPresenter
) : suspend (TestAnswersGridInteractor.TestResults, Source) -> Unit {

    override suspend fun invoke(results: TestAnswersGridInteractor.TestResults, source: Source) {
        // showAnswers is always true here, and answerVisibility decides which answers appear.
        presenter.setSettings(CertificationSettings(
                results.questions,
                showAnswers = true,
                // 1 hides the correct answers, 3 shows them only for failed questions
                answerVisibility = when (results.testSettings.showCorrectAnswersSetting) {
                    1 -> CertificationSettings.AnswerVisibility.Hidden
                    3 -> CertificationSettings.AnswerVisibility.OnlyFailed
                    else -> CertificationSettings.AnswerVisibility.Visible
                },
                showRecommendations = results.testSettings.showRecommendations
        ))

        // showAgain and hideAgain also invalidate the button so the change is redrawn.
        if (results.hasAttempts) {
            presenter.view.showAgain()
        } else {
            presenter.view.hideAgain()
        }

        presenter.view.setTitle(results.name)

        presenter.view.hideFinishButton()
    }
}
