/*
 * Wraps a list of employees with its meta. The companion names the type strings for tests and
 * interviews.
 */
package com.elberex.myteam.services.dtos.employees

import com.elberex.core.data.api.Meta

class UsersByFiltersResponse(
    val users: List<EmployeesEmployeeDto>,
    val meta: Meta
) {

    companion object {
        const val TypeTests = "tests"
        const val TypeInterviews = "interviews"
    }

}
