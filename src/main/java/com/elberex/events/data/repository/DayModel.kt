/*
 * Immutable data for one event day: session id, time range, type, address, link and host flag,
 * plus nested enums.
 */
package com.elberex.events.data.repository

data class DayModel(
    val id: Int,
    val sessionId: Int,
    val type: Type,
    val startDate: Int,
    val endDate: Int,
    val address: String,
    val link: String,
    val isHost: Boolean
) {

    enum class Status {
        NONE, IN_PROGRESS, COMPLETED
    }

    enum class Type {
        NONE, ZOOM, ONLINE, OFFLINE
    }
}
