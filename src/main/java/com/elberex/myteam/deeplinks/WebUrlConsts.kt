/*
 * Holds the path segments and manager query name used by the my-team converter, formatter and
 * parser, plus the tab and action enums.
 */
package com.elberex.myteam.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {
    const val QUERY_MANAGER_ID = "manager"
    const val SEGMENT_USERS = "users"
    const val SEGMENT_BADGES = "badges"
    const val SEGMENT_NULL_USER_ID = "current"
    const val SEGMENT_CHECKING = "checking"
    const val SEGMENT_MATERIALS = "materials"

    enum class Tab {
        USERS,
        MATERIALS
    }

    enum class Action {
        BADGES,
        CHECKING
    }
}
