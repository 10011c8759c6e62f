package com.elberex.core.data.common

/** The KPI module's settings: the title of its categories list and whether KPI dates are shown. */
class KpiSettings(
    val categoriesTitle: String? = null,
    val showKpiDates: Boolean? = null
)
