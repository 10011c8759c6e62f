/*
 * Builds the link by adding path segments and queries to the base URL in a fixed order: the tab
 * first, then the optional KPI id, filter, filter module and single-screen flag.
 */
package com.elberex.results.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

/**
 * Formats the link ResultsParser reads: "<module>/<tab>[/<kpi id>]?filter=..&filter_module_id=..".
 */
internal class ResultsFormatter : RouterFormatter<ResultsFormatterArguments>() {

    override fun formatArguments(data: ResultsFormatterArguments, baseUrl: Url): String {
        baseUrl.addPathSegment(
            when (data.tab) {
                WebUrlConsts.Tab.LEARNING -> WebUrlConsts.SEGMENT_LEARNING
                WebUrlConsts.Tab.CERTIFICATES -> WebUrlConsts.SEGMENT_CERTIFICATES
                WebUrlConsts.Tab.KPI -> WebUrlConsts.SEGMENT_KPI
            }
        )
        data.kpiId?.let { baseUrl.addPathSegment(it.toString()) }
        // Writes the filter constant's name, so renaming a constant changes the links.
        data.filter?.let { baseUrl.addQuery(WebUrlConsts.QUERY_FILTER, it.name) }
        data.filterModuleId?.let { baseUrl.addQuery(WebUrlConsts.QUERY_FILTER_MODULE_ID, it.toString()) }
        // The flag is added only when true; false leaves the query out of the link.
        if (data.isSkipHomeScreen) {
            baseUrl.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
        }
        return baseUrl.stringUrl
    }
}
