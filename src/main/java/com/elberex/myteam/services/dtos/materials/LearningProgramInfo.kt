package com.elberex.myteam.services.dtos.materials

/**
 * The program or track part of a material: its deadline and how many team members are close to or
 * past it.
 */
class LearningProgramInfo(
    val deadline: Deadline?,
    val deadlineCompletion: DeadlineCompletion?
) {
    /** type is "absolute" (time is a date) or "relative"; times in seconds. */
    class Deadline(
        val type: String?,
        val time: Long,
        val notificationTime: Long?
    )

    class DeadlineCompletion(
        val approaching: Int?,
        val overdue: Int?,
        val notificationApproaching: Int?
    )
}
