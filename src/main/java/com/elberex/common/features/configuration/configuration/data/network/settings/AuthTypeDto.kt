/*
 * Holds one authentication option: nullable texts, company id, type and services.
 */
package com.elberex.common.features.configuration.configuration.data.network.settings

internal data class AuthTypeDto (
    val buttonLabel: String?,
    val companyId: Int?,
    val description: String?,
    val name: String?,
    val placeholder: String?,
    val services: List<ServiceDto>?,
    val type: String?
)
