package com.elberex.learningprograms.screens.interactions.mcq

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * An MCQ, image, sequence or drag-and-drop interaction of a video material; back is refused while a required answer is unchecked.
 */
class ProgramMaterialInteractionMcqAndroidScreen @Inject constructor(
    presenter: ProgramMaterialInteractionMcqPresenter,
    view: ProgramMaterialInteractionMcqAndroidView,
    interactor: ProgramMaterialInteractionMcqInteractor
) : Screen<LearningProgramsRouter, ProgramMaterialInteractionMcqPresenter, ProgramMaterialInteractionMcqAndroidView, ProgramMaterialInteractionMcqInteractor, ProgramMaterialInteractionMcqArguments>(presenter, view, interactor) {

    var canGoBack = true

    override fun canGoBack(): Boolean = canGoBack
}
