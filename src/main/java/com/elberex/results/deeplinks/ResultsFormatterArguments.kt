package com.elberex.results.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

/**
 * Data of a link into the results module: the home tab, an optional KPI to open on the KPI tab
 * and the learning filter. Nulls are left out of the link.
 */
class ResultsFormatterArguments(
    moduleId: Int,
    val tab: WebUrlConsts.Tab = WebUrlConsts.Tab.LEARNING,
    val kpiId: Int? = null,
    val filter: WebUrlConsts.Filter? = null,
    val filterModuleId: Int? = null,
    val isToast: Boolean = false,
    val fromOtherModule: Boolean = false,
    val isSkipHomeScreen: Boolean = false
) : RouterFormatterArguments(moduleId)
