package com.elberex.events.data.models

import com.elberex.events.data.repository.DayModel

/**
 * A day row of a session; showAddress tells whether its place or link may be shown.
 */
data class DayUiModel(
    val day: DayModel,
    val showAddress: Boolean
) {
    /**
     * Whether the day is over, going on now or still ahead (dates are seconds).
     */
    val status: DayModel.Status
        get() {
            val now = System.currentTimeMillis() / 1000
            return when {
                day.endDate in 1..now -> DayModel.Status.COMPLETED
                day.startDate in 1..now -> DayModel.Status.IN_PROGRESS
                else -> DayModel.Status.NONE
            }
        }
}
