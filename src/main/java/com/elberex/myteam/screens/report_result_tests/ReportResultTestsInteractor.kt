package com.elberex.myteam.screens.report_result_tests

import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/** The test results pager loads nothing itself: its report pages do. */
class ReportResultTestsInteractor @Inject constructor() : Interactor()
