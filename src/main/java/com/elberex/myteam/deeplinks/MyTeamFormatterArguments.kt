package com.elberex.myteam.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

/**
 * A link to a tab of the team home and optionally one employee of a manager's team.
 * Callers name the employee [employeeId] and the single-screen flag [isToast]; the formatter reads
 * them as [userId] and [isSingleScreen].
 */
class MyTeamFormatterArguments(
    moduleId: Int,
    val tab: WebUrlConsts.Tab? = null,
    employeeId: Int? = null,
    val managerId: Int? = null,
    isToast: Boolean = false
) : RouterFormatterArguments(moduleId) {
    val userId: Int? = employeeId
    val isSingleScreen: Boolean = isToast
}
