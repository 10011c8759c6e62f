package com.elberex.myteam.services.dtos.employees

import com.elberex.core.view.results_widget.Amount

/** An employee's material counts of one type and module, as myteam/employees sends them. */
class EmployeesProgressDto(
    val type: String?,
    val moduleId: Int?,
    val moduleName: String?,
    val amount: Amount?
)
