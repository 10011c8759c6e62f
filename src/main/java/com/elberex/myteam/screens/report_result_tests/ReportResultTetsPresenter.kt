/*
 * Presenter that, once its view exists, builds two ReportsScreen pages from the screen's module,
 * each with a report id and the manager id from this presenter's arguments. It hands them to the
 * pager view and then scrolls to the page matching the incoming id.
 */
package com.elberex.myteam.screens.report_result_tests

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.screens.reports.ReportsArguments
import com.elberex.myteam.screens.reports.ReportsScreen
import com.elberex.screens.Screen
import com.elberex.screens.types.base.presenter.Presenter

class ReportResultTetsPresenter: Presenter<MyTeamAndroidRouter, ReportResultTestsAndroidView, ReportResultTestsInteractor, ReportsArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        getResultTests()
    }

    fun getResultTests()  {
        screen.let {
            // The cast assumes this presenter's screen is a ReportResultTestsScreen; any other
            // screen type throws ClassCastException here.
            it as ReportResultTestsScreen
            val module = it.module
            val screens = mutableListOf<Screen<*, *, *, *, *>>()
            // 8 and 9 are the report ids of the two pages
            val testsPassingReportScreen = module.assembleScreenUnsafe<ReportsScreen>(ReportsScreen::class.java)
            testsPassingReportScreen.setArguments(ReportsArguments(
                8,
                arguments.managerId
            ))
            // Pages are added in id order, 8 then 9, so list positions 0 and 1 line up with the
            // id-to-page mapping below.
            screens.add(testsPassingReportScreen)
            val testsAveragePassingReportScreen = module.assembleScreenUnsafe<ReportsScreen>(ReportsScreen::class.java)
            testsAveragePassingReportScreen.setArguments(ReportsArguments(
                9,
                arguments.managerId
            ))
            screens.add(testsAveragePassingReportScreen)
            // The pages are set before the scroll, so the index passed to scrollTo refers to this
            // two-page list.
            view.setScreens(screens)
            arguments?.let {
                // The incoming report id picks the starting page: id 9 opens page 1, while 8 or
                // any other id, such as 3, opens page 0.
                val screenNumber = when (it.id) {
                    8 -> 0
                    9 -> 1
                    else -> 0
                }
                view.scrollTo(screenNumber)
            }
        }
    }
}
