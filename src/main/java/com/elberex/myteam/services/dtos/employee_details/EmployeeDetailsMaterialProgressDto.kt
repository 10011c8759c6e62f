package com.elberex.myteam.services.dtos.employee_details

/**
 * An employee's progress in one material; the part that is filled follows the material type.
 */
class EmployeeDetailsMaterialProgressDto(
    val status: String?,
    val endTime: Long?,
    val percent: Int?,
    val testProgress: EmployeeDetailsTestProgressDto?,
    val interviewProgress: EmployeeDetailsInterviewProgressDto?,
    val eventProgress: EmployeeDetailsEventDto?
)
