/*
 * Describes one employee in a list. Every field is nullable, so callers must handle missing
 * values, and flags such as isChief are integers.
 */
package com.elberex.myteam.services.dtos.employees

import com.elberex.common_api.data.network.ImageDto

class EmployeesEmployeeDto(
    val id: Int?,
    val name: String?,
    val order: Int?,
    val points: Int?,
    val lastActive: Int?,
    val employeesCount: Int?,
    val isChief: Int?,
    val isFavorite: Int?,
    val image: ImageDto?,
    val progress: List<EmployeesProgressDto>?
)
