package com.elberex.myteam.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

/**
 * The tab a team link opens, and on the users tab the employee, the manager whose team it is and
 * the action to open on top (badges or tasks to check).
 */
class MyTeamParsedData(
    deeplink: Deeplink,
    val tab: WebUrlConsts.Tab? = null,
    val action: WebUrlConsts.Action? = null,
    val userId: Int? = null,
    val managerId: Int? = null
) : ParsedData(deeplink)
