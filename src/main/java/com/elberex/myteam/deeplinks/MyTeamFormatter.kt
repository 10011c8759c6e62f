/*
 * Builds the string URL for the my-team screen: either a materials path, or a users path with an
 * optional user segment and manager query, plus an optional single-screen flag.
 */
package com.elberex.myteam.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

internal class MyTeamFormatter : RouterFormatter<MyTeamFormatterArguments>() {
    override fun formatArguments(data: MyTeamFormatterArguments, url: Url) = url.apply {
        if (data.tab == WebUrlConsts.Tab.MATERIALS) {
            addPathSegment(WebUrlConsts.SEGMENT_MATERIALS)
        } else {
            addPathSegment(WebUrlConsts.SEGMENT_USERS)
            // A null user id adds no segment, so the path ends at the users segment.
            data.userId?.let { addPathSegment(data.userId.toString()) }
            data.managerId?.let { addQuery(WebUrlConsts.QUERY_MANAGER_ID, it.toString()) }
        }

        if (data.isSingleScreen) addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
    }.stringUrl
}
