package com.elberex.myteam.screens.report_progress_learning

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.core.screens.InfinityPagerAndroidScreen
import javax.inject.Inject

/** Learning progress by module: a pager of materials passing reports, one page a module. */
class ReportProgressLearningScreen @Inject constructor(
    presenter: ReportProgressLearningPresenter,
    view: ReportProgressLearningAndroidView,
    interactor: ReportProgressLearningInteractor
) : InfinityPagerAndroidScreen<MyTeamAndroidRouter, ReportProgressLearningPresenter, ReportProgressLearningAndroidView, ReportProgressLearningInteractor, ReportProgressLearningScreenArgument>(
    presenter, view, interactor
)
