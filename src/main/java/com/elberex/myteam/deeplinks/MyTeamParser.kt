/*
 * Reads a deeplink into parsed data: either the materials tab, or the users tab with an optional
 * manager query, user id and action.
 */
package com.elberex.myteam.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

class MyTeamParser : LinkParser<MyTeamParsedData> {
    override fun parse(deeplink: Deeplink): MyTeamParsedData = with(deeplink) {
        var managerId: Int? = null
        var tab: WebUrlConsts.Tab? = null
        var action: WebUrlConsts.Action? = null
        var userId: Int? = null

        if (getNextSegmentOrNull().equals(WebUrlConsts.SEGMENT_MATERIALS)) {
            tab = WebUrlConsts.Tab.MATERIALS
        } else {
            managerId = getQueryOrNull(WebUrlConsts.QUERY_MANAGER_ID)?.toIntOrNull()
            // A non-numeric segment, such as the current-user segment, gives a null user id
            // through toIntOrNull.
            userId = getNextSegmentOrNull()?.toIntOrNull()

            // Any other segment, or none, leaves the action null.
            when (getNextSegmentOrNull()) {
                WebUrlConsts.SEGMENT_BADGES -> action = WebUrlConsts.Action.BADGES
                WebUrlConsts.SEGMENT_CHECKING -> action = WebUrlConsts.Action.CHECKING
            }

            tab = WebUrlConsts.Tab.USERS
        }

        return@with MyTeamParsedData(deeplink, tab, action, userId, managerId)
    }
}
