/*
 * Runs as the callback once competency results are loaded, and pushes them into the presenter and
 * its view. It turns the numeric show-correct-answers setting into an answer visibility and builds
 * the certification settings from it, the questions and the recommendation flag. It shows or hides
 * the try-again button by hasAttempts and sets the screen title to the competency name.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.Question
import com.elberex.core.services.repository.Source

internal class CompetenciesAnswersGridPresenterViewCreatedClosure1x3(
    private val presenter: CompetenciesAnswersGridPresenter
) : suspend (CompetenciesAnswersGridInteractor.CompetencyResults, Source) -> Unit {

    override suspend fun invoke(results: CompetenciesAnswersGridInteractor.CompetencyResults, source: Source) {
        val container: List<Question<*>> = results.questions

        // Numeric setting from the merged test settings.
        val showCorrectValue = results.testSettings.showCorrectAnswersSetting

        // 1 hides correct answers, 3 shows them only for failed questions
        val correctVisibility = when (showCorrectValue) {
            1 -> CertificationSettings.AnswerVisibility.Hidden
            3 -> CertificationSettings.AnswerVisibility.OnlyFailed
            else -> CertificationSettings.AnswerVisibility.Visible
        }

        val showRecommendations: Boolean = results.testSettings.showRecommendations

        // The settings are applied before the button state and title are set. They carry the
        // single results question, the chosen visibility and the recommendation flag, and the
        // remaining arguments are fixed values.
        presenter.setSettings(CertificationSettings(container, false, 0, true, correctVisibility, false, showRecommendations, false))

        if (results.hasAttempts) {
            presenter.view.showAgain()
        } else {
            presenter.view.hideAgain()
        }

        presenter.view.setTitle(results.name)
    }
}
