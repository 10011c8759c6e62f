package com.elberex.myteam.screens.employee_materials

import com.elberex.core.data.ResultType
import com.elberex.screens.ScreenArguments

/** An employee whose materials are listed, filtered by result type and module when given. */
class EmployeeMaterialsArg(
    val userId: Int,
    val userName: String,
    val filter: ResultType?,
    val moduleId: Int?,
    val managerId: Int
) : ScreenArguments
