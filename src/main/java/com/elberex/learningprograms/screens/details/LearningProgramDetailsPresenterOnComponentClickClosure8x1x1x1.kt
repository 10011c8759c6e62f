package com.elberex.learningprograms.screens.details

/**
 * Keeps the SCORM state the player reports for the material id.
 */
internal class LearningProgramDetailsPresenterOnComponentClickClosure8x1x1x1(
    private val presenter: LearningProgramDetailsPresenter,
    private val id: Int
) : (String) -> Unit {
    override fun invoke(data: String) {
        presenter.interactor.addScormStatistic(id, data)
    }
}
