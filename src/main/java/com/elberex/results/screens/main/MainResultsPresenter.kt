package com.elberex.results.screens.main

import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * Results home: opens the tab the arguments name ("kpi", "certificates"; learning otherwise) and
 * reports a switch to the KPI tab.
 */
class MainResultsPresenter @Inject constructor(
    private val analyticsService: ResultsAnalyticsService
) : Presenter<ResultsAndroidRouter, MainResultsView, MainResultsInteractor, MainResultsScreenArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        arguments?.tabType?.let { view.showTabFromString(it) }
    }

    fun kpiTabSelected() {
        analyticsService.sendKpiOpenEvent()
    }
}
