/*
 * Pairs a nullable company name with a nullable ImageDto logo.
 */
package com.elberex.common.features.configuration.configuration.data.network.settings

import com.elberex.common_api.data.network.ImageDto

internal data class CompanyDto(val logo: ImageDto?,
                               val name: String?)
