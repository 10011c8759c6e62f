package com.elberex.common.features.configuration.configuration.data.network.branding

/**
 * The configuration's branding section: the company and its domain.
 */
internal data class BrandingDto(
    val companyId: Int?,
    val domain: String?,
)
