/*
 * Describes a service entry, nesting a nullable ImageDto alongside its label, company id and type.
 */
package com.elberex.common.features.configuration.configuration.data.network.settings

import com.elberex.common_api.data.network.ImageDto

data class ServiceDto(
        val buttonLabel: String?,
        val companyId: Int?,
        val image: ImageDto?,
        val type: String?)
