package com.elberex.core.data.common

/**
 * The KPI module's settings (read from its configuration by Gson): the titles of the categories
 * list, of the "all actions" button and of the balance, whether the balance title and the KPI
 * dates are shown. Every parameter has a default, so Gson builds it through the no-argument
 * constructor and absent keys keep these values.
 */
class KpiSettings(
    val categoriesTitle: String? = null,
    val showKpiDates: Boolean = false,
    val showBalanceTitle: Boolean = false,
    val allActionsTitle: String = "",
    val balanceTitle: String = "",
)
