package com.elberex.myteam.screens.answers

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/** An employee's answers to one test or survey, grouped by correct, wrong and unanswered. */
class AnswersAndroidScreen @Inject constructor(
    presenter: AnswersPresenter,
    view: AnswersView,
    interactor: AnswersInteractor
) : Screen<MyTeamAndroidRouter, AnswersPresenter, AnswersView, AnswersInteractor, AnswersArgument>(
    presenter, view, interactor
)
