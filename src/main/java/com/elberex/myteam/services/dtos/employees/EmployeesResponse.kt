package com.elberex.myteam.services.dtos.employees

import com.elberex.core.data.api.ErrorBean

/** The answer of myteam/employees: the manager's team. */
class EmployeesResponse(
    val success: List<EmployeesEmployeeDto>,
    val error: ErrorBean<Any>?
)
