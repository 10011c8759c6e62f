package com.elberex.learningprograms.screens.assessments_and_reviews

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Reviews of a learning program with the user's own assessment.
 */
class AssessmentsAndReviewsScreen @Inject constructor(
    presenter: AssessmentsAndReviewsPresenter,
    view: AssessmentsAndReviewsView,
    interactor: AssessmentsAndReviewsInteractor
) : Screen<LearningProgramsRouter, AssessmentsAndReviewsPresenter, AssessmentsAndReviewsView, AssessmentsAndReviewsInteractor, AssessmentsAndReviewsScreenArguments>(presenter, view, interactor)
