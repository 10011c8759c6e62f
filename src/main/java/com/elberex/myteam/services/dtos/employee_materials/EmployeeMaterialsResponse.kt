package com.elberex.myteam.services.dtos.employee_materials

import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsMaterialDto

/** An employee's materials, with the employee they belong to. */
class EmployeeMaterialsResponse(
    val user: EmployeeMaterialsUser,
    val materials: List<EmployeeDetailsMaterialDto>
) {
    class EmployeeMaterialsUser(
        val id: Int,
        val name: String?
    )
}
