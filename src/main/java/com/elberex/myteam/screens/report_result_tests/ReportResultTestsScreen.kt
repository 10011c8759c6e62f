package com.elberex.myteam.screens.report_result_tests

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.core.screens.InfinityPagerAndroidScreen
import com.elberex.myteam.screens.reports.ReportsArguments
import javax.inject.Inject

/** The test results pager: the tests passing and tests average reports as two pages. */
class ReportResultTestsScreen @Inject constructor(
    presenter: ReportResultTetsPresenter,
    view: ReportResultTestsAndroidView,
    interactor: ReportResultTestsInteractor
) : InfinityPagerAndroidScreen<MyTeamAndroidRouter, ReportResultTetsPresenter, ReportResultTestsAndroidView, ReportResultTestsInteractor, ReportsArguments>(
    presenter, view, interactor
)
