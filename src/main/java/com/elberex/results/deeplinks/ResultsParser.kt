/*
 * Turns a results deeplink into ResultsParsedData. The first path segment picks the tab, the next
 * segment read gives an optional user id, and two query parameters give an optional filter and
 * module id.
 */
package com.elberex.results.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

class ResultsParser : LinkParser<ResultsParsedData> {
    override fun parse(deeplink: Deeplink): ResultsParsedData {
        val mainSegment = deeplink.getNextSegmentOrNull()
        // With no segment, only the deeplink is set, and every other field keeps the constructor's
        // default.
        if (mainSegment == null) {
            return ResultsParsedData(deeplink = deeplink)
        }
        // Unknown segments fall back to LEARNING, so "badges" gives the same tab as "learning".
        val tab = when (mainSegment) {
            WebUrlConsts.SEGMENT_LEARNING -> WebUrlConsts.Tab.LEARNING
            WebUrlConsts.SEGMENT_CERTIFICATES -> WebUrlConsts.Tab.CERTIFICATES
            WebUrlConsts.SEGMENT_KPI -> WebUrlConsts.Tab.KPI
            else -> WebUrlConsts.Tab.LEARNING
        }
        // A non-numeric segment such as "abc" becomes null rather than failing.
        val userId = deeplink.getNextSegmentOrNull()?.toIntOrNull()
        // Matching is against enum names and is case-sensitive: "Test" maps to Filter.Test, while
        // "test" gives null.
        val filter = deeplink.getQueryOrNull(WebUrlConsts.QUERY_FILTER)
            ?.let { value -> WebUrlConsts.Filter.values().firstOrNull { it.name == value } }
        val moduleId = deeplink.getQueryOrNull(WebUrlConsts.QUERY_FILTER_MODULE_ID)
            ?.toIntOrNull()

        return ResultsParsedData(
            deeplink = deeplink,
            tab = tab,
            filter = filter,
            moduleId = moduleId,
            userId = userId
        )
    }
}
