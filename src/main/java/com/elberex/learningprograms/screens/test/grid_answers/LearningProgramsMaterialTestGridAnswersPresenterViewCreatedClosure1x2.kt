package com.elberex.learningprograms.screens.test.grid_answers

/**
 * Results that cannot be read close the screen.
 */
internal class LearningProgramsMaterialTestGridAnswersPresenterViewCreatedClosure1x2(
    private val presenter: LearningProgramsMaterialTestGridAnswersPresenter
) : suspend (Throwable) -> Unit {
    override suspend fun invoke(e: Throwable) {
        e.printStackTrace()
        presenter.back()
    }
}
