/*
 * Holds an interview's question count and completion date as plain integers.
 */
package com.elberex.myteam.services.dtos.employee_details

class EmployeeDetailsInterviewProgressDto(
    val questions: Int,
    val completeDate: Int
)
