package com.elberex.myteam.screens.employee_details

import com.elberex.core.screens.profile.ProfileMainArguments
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.EmployeeListBean

/**
 * The employee whose details open, as the team list knows them, and the manager whose team it is.
 * Opened from a link with only the user id, the employee is a bean holding just that id.
 */
class EmployeeDetailsArgument(
    val employee: EmployeeListBean,
    val headerData: HeaderData,
    val managerId: Int,
    val enableRewardsActions: Boolean = false,
    val isFromTeamList: Boolean = false
) : ProfileMainArguments {
    constructor(userId: Int, managerId: Int) : this(EmployeeListBean(userId), HeaderData(), managerId)
}
