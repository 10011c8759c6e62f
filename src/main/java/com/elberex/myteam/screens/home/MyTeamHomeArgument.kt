/*
 * Holds whether the home screen shows the current user's team, and the selected-employee argument
 * for it.
 */
package com.elberex.myteam.screens.home

import com.elberex.myteam.screens.employees.EmployeesSelectedArgument
import com.elberex.screens.ScreenArguments

import javax.inject.Inject

class MyTeamHomeArgument @Inject constructor(
    val currentUserTeam: Boolean,
    val args: EmployeesSelectedArgument,
) : ScreenArguments
