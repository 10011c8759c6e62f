/*
 * Summarises a user's state in one program: timestamps, Int flags, an optional certificate,
 * status, points and percent. The companion lists the status strings this code names. status is
 * nullable and not limited to them.
 */
package com.elberex.learningprograms.data.api.response

class ProgramStatisticDto (
    val id: Int,
    val updatedAt: Long,
    val endTime: Long,
    val isNew: Int,
    val isChecked: Int,
    val certificate: ProgramCertificateDto?,
    val userHasFeedback: Int,
    val status: String?,
    val points: Int?,
    val percent: Int?,
    val startTime: Long?
) {
    companion object {
        const val InProgress = "in_progress"
        const val Completed = "completed"
        const val Appointed = "appointed"
        const val Checking = "checking"
        const val Fail = "fail"
    }
}
