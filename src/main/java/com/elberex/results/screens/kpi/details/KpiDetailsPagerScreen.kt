package com.elberex.results.screens.kpi.details

import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * The KPI details pager: a summary page and a page a KPI, each a KpiDetailsScreen.
 */
class KpiDetailsPagerScreen @Inject constructor(
    presenter: KpiDetailsPagerPresenter,
    view: KpiDetailsPagerView,
    interactor: KpiDetailsPagerInteractor
) : Screen<ResultsAndroidRouter, KpiDetailsPagerPresenter, KpiDetailsPagerView, KpiDetailsPagerInteractor, KpiDetailsScreenArguments>(
    presenter, view, interactor
)
