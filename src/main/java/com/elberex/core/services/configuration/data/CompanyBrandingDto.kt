/*
 * Company branding: domain, custom-branding flag, toolbar logo and sidebar image.
 */
package com.elberex.core.services.configuration.data

import com.elberex.commonresources.data.api.Image
import java.io.Serializable

class CompanyBrandingDto(
    val companyId: Int?,
    val domain: String?,
    val useCustomBranding: Int?,
    val logoForToolbar: Image?,
    val sidebarImage: Image?
) : Serializable
