/*
 * Screen arguments naming whose team to show, that manager's bean, and an optional previous
 * manager id.
 */
package com.elberex.myteam.screens.employees

import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.screens.ScreenArguments

class EmployeesSelectedArgument(
    var managerId: Int,
    val managerBean: EmployeeListBean?,
    val previousManagerId: Int? = null
) : ScreenArguments
