/*
 * Fetches one page of the manager's employees that match the JSON filter body. On success,
 * executeRequest records the response's pagination meta through setPagination and returns the
 * users. It returns null when the success value is absent.
 */
package com.elberex.myteam.services

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.myteam.services.dtos.employees.EmployeesEmployeeDto
import com.elberex.myteam.services.dtos.employees.UsersByFiltersResponse
import com.google.gson.JsonObject

class MyTeamApiServiceGetUsersByFiltersResponseClosure(
    private val service: MyTeamApiService,
    private val managerId: Int,
    private val bodyDto: JsonObject
) : PaginationRequestExecutor<EmployeesEmployeeDto>() {

    override suspend fun executeRequest(page: Int) =
        with(service.retrofitService.getEmployeesByFilters(managerId, bodyDto, page)) {
            val response = success as UsersByFiltersResponse?
            response?.let {
                setPagination(it.meta.pagination)
                it.users
            }
        }
}
