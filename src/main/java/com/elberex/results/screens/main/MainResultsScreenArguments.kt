package com.elberex.results.screens.main

import com.elberex.core.data.ResultType
import com.elberex.screens.ScreenArguments

/**
 * Results home input: the learning filter with its module and the tab to open ("kpi",
 * "certificates"; null keeps the learning tab).
 */
class MainResultsScreenArguments(
    val attentionType: ResultType = ResultType.None,
    val tabType: String? = null,
    val moduleId: Int = 0
) : ScreenArguments
