package com.elberex.learningprograms.screens.test.grid_answers

import com.elberex.core.services.repository.EmitListener

/**
 * Reads the results of the test: the best attempt or the last one, as the arguments ask.
 */
internal class LearningProgramsMaterialTestGridAnswersPresenterViewCreatedClosure1x1(
    private val presenter: LearningProgramsMaterialTestGridAnswersPresenter
) : suspend (EmitListener<LearningProgramsMaterialTestGridAnswersInteractor.TestResults>) -> LearningProgramsMaterialTestGridAnswersInteractor.TestResults {
    override suspend fun invoke(listener: EmitListener<LearningProgramsMaterialTestGridAnswersInteractor.TestResults>) =
        presenter.interactor.getResults(presenter.arguments.id, presenter.arguments.isShowBestResult)
}
