package com.elberex.myteam.screens.reports

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/** One team report (user activity, materials passing, tests average or test results), alone or as a pager page. */
class ReportsScreen @Inject constructor(
    presenter: ReportsPresenter,
    view: ReportsAndroidView,
    interactor: ReportsInteractor
) : Screen<MyTeamAndroidRouter, ReportsPresenter, ReportsAndroidView, ReportsInteractor, ReportsArguments>(
    presenter, view, interactor
)
