/*
 * Checks the path of an incoming link and, when it names results with a known tab, rebuilds it
 * under the web url with this module's id and tab. Any other path gives null.
 */
package com.elberex.results.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

/**
 * Converts "/results[/learning|certificates|kpi[/{id}]]" into the app link of the results module,
 * "<web url>/results/<module id>/<tab>[/<id>]".
 */
class ResultsUrlConverter : UrlConverter(RESULTS) {

    override fun convert(url: Url, state: ApplicationState): Url? {
        val segments = url.pathSegments
        if (segments.isEmpty() || segments[0] != RESULTS) return null
        // A bare "/results" falls back to the learning tab.
        val tab = segments.getOrNull(1) ?: WebUrlConsts.SEGMENT_LEARNING
        if (tab != WebUrlConsts.SEGMENT_LEARNING && tab != WebUrlConsts.SEGMENT_CERTIFICATES &&
            tab != WebUrlConsts.SEGMENT_KPI
        ) return null
        val id = segments.getOrNull(2)
        // An id is accepted only on the KPI tab and only as an integer: "/results/kpi/12" passes,
        // while "/results/learning/12" and "/results/kpi/abc" give null.
        if (id != null && (tab != WebUrlConsts.SEGMENT_KPI || id.toIntOrNull() == null)) return null

        return Url(webUrl).apply {
            addPathSegments(type, supportConfiguration?.id.toString(), tab)
            id?.let { addPathSegment(it) }
            // When the app is running, a link with a KPI id opens as a single screen and a tab
            // link clears the stack. A killed app gets no query.
            if (state != ApplicationState.KILLED_APP) {
                addQuery(
                    if (id != null) WebUrlConsts.QUERY_IS_SINGLE_SCREEN else WebUrlConsts.QUERY_CLEAR_STACK,
                    true
                )
            }
        }
    }

    companion object {
        const val RESULTS = "results"
    }
}
