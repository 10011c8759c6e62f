package com.elberex.results.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

/**
 * What ResultsParser read: the tab, the learning filter with its module and the id after the tab
 * (a KPI id on the KPI tab). ResultsAndroidRouter reads it through the get functions.
 */
class ResultsParsedData(
    deeplink: Deeplink,
    private val tab: WebUrlConsts.Tab = WebUrlConsts.Tab.LEARNING,
    private val filter: WebUrlConsts.Filter? = null,
    private val moduleId: Int? = null,
    private val userId: Int? = null
) : ParsedData(deeplink) {

    fun getTab(): WebUrlConsts.Tab = tab

    fun getFilter(): WebUrlConsts.Filter? = filter

    fun getFilterModuleId(): Int? = moduleId

    fun getId(): Int? = userId
}
