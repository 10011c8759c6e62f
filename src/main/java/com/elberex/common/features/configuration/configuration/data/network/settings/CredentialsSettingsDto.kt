/*
 * Holds one CredentialDto each for email and phone, and either may be null.
 */
package com.elberex.common.features.configuration.configuration.data.network.settings

internal data class CredentialsSettingsDto (val email: CredentialDto?,
                                            val phone: CredentialDto?)
