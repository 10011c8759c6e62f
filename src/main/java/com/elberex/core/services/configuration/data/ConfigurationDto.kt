package com.elberex.core.services.configuration.data

import com.google.gson.annotations.SerializedName

/**
 * The company configuration as the server sends it.
 */
class ConfigurationDto(
    val company: ConfigurationCompanyBean?,
    val groups: ConfigurationGroupsBean?,
    val support: ConfigurationSupportBean?,
    val settings: HashMap<String, String>?,
    val updatedAt: Long?,
    val authTypes: List<AuthTypeDto>? = emptyList(),
    @SerializedName("password_policy_collection")
    val passwordPolicy: ArrayList<PasswordPolicyDTO>?,
    val branding: CompanyBrandingDto?,
    val registrationSettings: RegistrationDto?,
    val credentialsSettings: CredentialSettingsDTO?,
    val languageSettings: LanguageSettingsDto?
)
