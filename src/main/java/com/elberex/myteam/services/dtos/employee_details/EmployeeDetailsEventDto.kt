/*
 * Wraps an event's userStatus, an integer code that the companion constants name.
 */
package com.elberex.myteam.services.dtos.employee_details

class EmployeeDetailsEventDto(
    val userStatus: Int
) {

    /**
     * The named codes run from 0 to 6, so any other value matches none of them.
     */
    companion object {
        const val NOT_REQUESTED = 0
        const val REQUESTED = 1
        const val CONFIRMED = 2
        const val WAITING_CONFIRMATION = 3
        const val PARTICIPATED = 4
        const val REJECTED = 5
        const val NOT_PARTICIPATED = 6
    }

}
