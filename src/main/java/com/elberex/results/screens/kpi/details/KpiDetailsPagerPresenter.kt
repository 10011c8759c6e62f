package com.elberex.results.screens.kpi.details

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.runCoroutine
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * The KPI pager: loads the KPI list, builds a summary page plus a page a KPI and scrolls once to
 * the KPI the arguments name (see KpiDetailsPagerPresenterGetKpiListClosure1x4).
 */
class KpiDetailsPagerPresenter @Inject constructor() :
    Presenter<ResultsAndroidRouter, KpiDetailsPagerView, KpiDetailsPagerInteractor, KpiDetailsScreenArguments>() {

    var needScroll = true

    override fun viewCreated() {
        super.viewCreated()
        runCoroutine<Pair<Long, List<ComponentData>>> {
            execute { interactor.getKpiList() }
            onError {
                view.showEmptyView()
                view.showConnectionError()
            }
            onSuccess(KpiDetailsPagerPresenterGetKpiListClosure1x4(this@KpiDetailsPagerPresenter))
        }
    }

    /**
     * A page the user chose is kept: a later delivery of the list no longer scrolls.
     */
    fun changedKpiTab() {
        needScroll = false
    }
}
