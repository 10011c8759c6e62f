/*
 * Describes one material assigned to an employee, with its module, images, deadline fields and an
 * optional progress object. The type string is compared with the TYPE_ constants, and the nested
 * Deadline carries its own type tag with optional times.
 */
package com.elberex.myteam.services.dtos.employee_details

import com.elberex.commonresources.data.api.Image

class EmployeeDetailsMaterialDto(
    val id: Int,
    val name: String?,
    val moduleId: Int,
    val moduleName: String?,
    val order: Int,
    val type: String?,
    val image: Image?,
    val imageWide: Image?,
    val deadlineForPassingAt: Long?,
    val deadlineForPassingNoticeForTime: Long?,
    val deadline: Deadline?,
    val progress: EmployeeDetailsMaterialProgressDto?
) {

    /**
     * These are the strings the type field can match; an unknown type matches none of them.
     */
    companion object {
        const val TYPE_TEST = "tests"
        const val TYPE_INTERVIEW = "interviews"
        const val TYPE_EVENT = "events"
        const val TYPE_LEARNING_TRACK = "learning_track"
        const val TYPE_LEARNING_PROGRAM = "learning_program"
        const val TYPE_USER = "users"
    }

    /**
     * The type field is non-null here, unlike most fields, and should be one of the two constants
     * below.
     */
    class Deadline(
        val type: String,
        val time: Long?,
        val notificationTime: Long?
    ) {
        companion object {
            const val TYPE_ABSOLUTE = "absolute"
            const val TYPE_RELATIVE = "relative"
        }
    }

}
