package com.elberex.core.data.common

/**
 * The KPI module's settings: the title of its categories list, whether KPI dates are shown and
 * whether the balance title is shown.
 */
class KpiSettings(
    val categoriesTitle: String? = null,
    val showKpiDates: Boolean? = null,
    val showBalanceTitle: Boolean = false
)
