/*
 * Gathers the whole configuration into one value made of nested DTOs and lists of them. Every
 * property is nullable, lists included, so an absent part is null rather than empty.
 */
package com.elberex.common.features.configuration.configuration.data.network.settings

import com.elberex.common.features.configuration.configuration.data.network.branding.BrandingDto

/**
 * settings maps keys to untyped values, so readers must cast each one. updatedAt is a plain Int.
 */
internal data class ConfigurationDto(val authTypes: List<AuthTypeDto>?,
                                     val branding: BrandingDto?,
                                     val company: CompanyDto?,
                                     val credentialsSettings: CredentialsSettingsDto?,
                                     val frameSetting: FrameSettingDto?,
                                     val groups: GroupsDto?,
                                     val languageSettings: LanguageSettingsDto?,
                                     val notifications: List<NotificationDto>?,
                                     val passwordPolicyCollection: List<PasswordPolicyCollectionDto>?,
                                     val registrationSettings: RegistrationSettingsDto?,
                                     val settings: Map<String, Any>?,
                                     val support: SupportDto?,
                                     val updatedAt: Int?)
