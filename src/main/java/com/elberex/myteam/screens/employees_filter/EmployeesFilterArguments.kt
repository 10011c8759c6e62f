package com.elberex.myteam.screens.employees_filter

import com.elberex.screens.ScreenArguments

/** One level of the people filter: a group (or the root when null) of a manager's team. */
class EmployeesFilterArguments(
    val title: String?,
    val managerId: Int?,
    val groupId: Int?,
    val groupType: String?,
    var searchQuery: String?
) : ScreenArguments
