package com.elberex.results.screens.kpi.details

import com.elberex.screens.ScreenArguments

/**
 * One KPI page: its title, the KPI (null for the summary page) and whether it counts in rating.
 */
class KpiDetailsArguments(
    val title: String?,
    val kpiId: Int?,
    val inRating: Boolean
) : ScreenArguments
