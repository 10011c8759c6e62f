package com.elberex.learningprograms.screens.more

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.screens.main.LearningProgramsInteractor
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Programs of one category of the old learning programs list.
 */
class LearningProgramMoreAndroidScreen @Inject constructor(
    presenter: LearningProgramMorePresenter,
    view: LearningProgramMoreAndroidView,
    interactor: LearningProgramsInteractor
) : Screen<LearningProgramsRouter, LearningProgramMorePresenter, LearningProgramMoreAndroidView, LearningProgramsInteractor, LearningProgramMoreScreenArguments>(presenter, view, interactor)
