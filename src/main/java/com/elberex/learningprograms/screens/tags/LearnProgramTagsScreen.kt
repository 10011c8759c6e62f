package com.elberex.learningprograms.screens.tags

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.screens.main.LearningProgramsInteractor
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Tags of a category of the old learning programs list; the picked tag goes back to the caller.
 */
class LearnProgramTagsScreen @Inject constructor(
    presenter: TagsPresenter,
    view: TagsView,
    interactor: LearningProgramsInteractor
) : Screen<LearningProgramsRouter, TagsPresenter, TagsView, LearningProgramsInteractor, TagsArgument>(presenter, view, interactor)
