package com.elberex.core.services.configuration.data

import java.io.Serializable

/**
 * One way of signing in the company offers, e.g. "login" or "integration".
 */
class AuthTypeDto(
    val type: String?,
    val name: String?,
    val buttonLabel: String?,
    val placeholder: String?,
    val description: String?,
    val services: List<OAuthServiceTypeDto>?
) : Serializable
