package com.elberex.core.data.common

/**
 * The KPI module's settings: the title of its categories list, whether KPI dates are shown, the
 * title of the "all actions" button and the balance title with whether it is shown.
 */
class KpiSettings(
    val categoriesTitle: String? = null,
    val showKpiDates: Boolean? = null,
    val allActionsTitle: String = "",
    val showBalanceTitle: Boolean = false,
    val balanceTitle: String = ""
)
