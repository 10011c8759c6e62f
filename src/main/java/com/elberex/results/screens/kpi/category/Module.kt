package com.elberex.results.screens.kpi.category

/**
 * The KPI category that collects the other KPIs: it is listed after the sorted categories, and a
 * tap on it sends the specific-click event (see KpiCategoriesPresenter.onComponentClick).
 */
internal object Module {
    const val OTHER_KPI_ID = 0
}
