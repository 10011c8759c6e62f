/*
 * Holds registration settings; availability is stored as a nullable Int, not a Boolean.
 */
package com.elberex.common.features.configuration.configuration.data.network.settings

data class RegistrationSettingsDto(
        val description: String?,
        val isRegistrationAvailable: Int?,
        val name: String?)
