/*
 * Dialog callback that calls the presenter's requestNextNodeDialog with no checks.
 */
package com.elberex.learningprograms.screens.details

internal class LearningProgramDetailsPresenterShowNodeCompleteDialogDialogClosure2x1(
    private val presenter: LearningProgramDetailsPresenter
): Function0<Unit> {

    override fun invoke() {
        presenter.requestNextNodeDialog()
    }
}
