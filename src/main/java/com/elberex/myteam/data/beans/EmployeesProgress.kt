package com.elberex.myteam.data.beans

import com.elberex.core.view.results_widget.Amount
import com.elberex.myteam.services.dtos.employees.EmployeesProgressDto
import java.io.Serializable

/** An employee's counts of passed, failed and not started materials of one type and module. */
class EmployeesProgress(dto: EmployeesProgressDto) : Serializable {
    val type: String? = dto.type
    val moduleId: Int? = dto.moduleId
    val moduleName: String? = dto.moduleName
    val amount: Amount = dto.amount ?: Amount()
}
