package com.elberex.learningprograms.screens.video

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Video material with its quality, resume position and in-video interactions.
 */
class ProgramVideoAndroidScreen @Inject constructor(
    presenter: ProgramVideoPresenter,
    view: ProgramVideoAndroidView,
    interactor: ProgramVideoInteractor
) : Screen<LearningProgramsRouter, ProgramVideoPresenter, ProgramVideoAndroidView, ProgramVideoInteractor, ProgramVideoScreenArguments>(presenter, view, interactor) {

    /** Back keeps how far the video was watched, then returns to the program, as the presenter does it. */
    override fun canGoBack(): Boolean {
        presenter.onBackPressed()
        return false
    }
}
