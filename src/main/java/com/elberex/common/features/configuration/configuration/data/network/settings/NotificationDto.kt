/*
 * Pairs a nullable type string with a nullable list of ReminderDto entries.
 */
package com.elberex.common.features.configuration.configuration.data.network.settings

data class NotificationDto(
    val reminders: List<ReminderDto>?,
    val type: String?
)
