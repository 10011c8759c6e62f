package com.elberex.events.data.api

/**
 * One day of a session; type is 1 offline, 2 online, 3 zoom, dates are seconds.
 */
class DayDto(
    val id: Int?,
    val type: Int?,
    val startDate: Int?,
    val endDate: Int?,
    val address: String?,
    val url: String?,
    val isHost: Int?
)
