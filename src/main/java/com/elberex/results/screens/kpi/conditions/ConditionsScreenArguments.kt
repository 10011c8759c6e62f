package com.elberex.results.screens.kpi.conditions

import com.elberex.screens.ScreenArguments

/**
 * The KPI accrual conditions to list, one text a KPI.
 */
class ConditionsScreenArguments(val conditions: List<String>?) : ScreenArguments
