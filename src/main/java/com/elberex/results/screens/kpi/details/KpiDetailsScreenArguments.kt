package com.elberex.results.screens.kpi.details

import com.elberex.screens.ScreenArguments

/**
 * The KPI pager input: the KPI whose page to scroll to (null keeps the summary page).
 */
class KpiDetailsScreenArguments(val kpiId: Int?) : ScreenArguments
