package com.elberex.learningprograms.screens.description

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.android.IsTransparentScreen
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Description of a learning program, shown as a bottom sheet.
 */
@IsTransparentScreen
class DescriptionDetailsScreen @Inject constructor(
    presenter: DescriptionDetailsPresenter,
    view: DescriptionDetailsView,
    interactor: DescriptionDetailsInteractor
) : Screen<LearningProgramsRouter, DescriptionDetailsPresenter, DescriptionDetailsView, DescriptionDetailsInteractor, DescriptionDetailsArguments>(presenter, view, interactor)
