package com.elberex.core.services.configuration.data

import java.io.Serializable

/**
 * Whether e-mail and phone are used as credentials and must be verified (1 or 0).
 */
class CredentialSettingsDTO(
    val email: Credential?,
    val phone: Credential?
) : Serializable {
    class Credential(
        val isUsed: Int?,
        val isRequiredForVerification: Int?
    ) : Serializable
}
