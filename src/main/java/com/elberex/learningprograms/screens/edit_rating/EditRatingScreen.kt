package com.elberex.learningprograms.screens.edit_rating

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Rating and review of a learning program.
 */
class EditRatingScreen @Inject constructor(
    presenter: EditRatingPresenter,
    view: EditRatingView,
    interactor: EditRatingInteractor
) : Screen<LearningProgramsRouter, EditRatingPresenter, EditRatingView, EditRatingInteractor, EditRatingScreenArguments>(presenter, view, interactor)
