/*
 * Holds a session's title, registration end, limit flag and its days.
 */
package com.elberex.events.data.repository

data class SessionModel(
    val id: Int,
    val title: String,
    val registrationEndDate: Int,
    val isLimitReached: Boolean,
    val days: List<DayModel>
)
