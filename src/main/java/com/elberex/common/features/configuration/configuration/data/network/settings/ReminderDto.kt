/*
 * Holds reminder text with a nullable Float hour count, so fractional hours fit.
 */
package com.elberex.common.features.configuration.configuration.data.network.settings

data class ReminderDto(
        val hours: Float?,
        val message: String?,
        val title: String?)
