/*
 * Registration settings: a name, a description and an Int availability flag.
 */
package com.elberex.core.services.configuration.data

import java.io.Serializable

class RegistrationDto(
    val name: String?,
    val description: String?,
    val isRegistrationAvailable: Int?
) : Serializable
