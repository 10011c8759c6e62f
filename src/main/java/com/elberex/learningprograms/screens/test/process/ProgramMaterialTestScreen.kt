package com.elberex.learningprograms.screens.test.process

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Taking a test material; the questions come from the local database and the result is saved offline.
 */
class ProgramMaterialTestScreen @Inject constructor(
    presenter: ProgramMaterialTestPresenter,
    view: ProgramMaterialTestView,
    interactor: ProgramMaterialTestInteractor
) : Screen<LearningProgramsRouter, ProgramMaterialTestPresenter, ProgramMaterialTestView, ProgramMaterialTestInteractor, ProgramMaterialTestArguments>(presenter, view, interactor) {

    /** Back is the test's own back button: it asks before the test is left, or finishes it once all is answered. */
    override fun canGoBack(): Boolean {
        presenter.onBackClick()
        return false
    }
}
