package com.elberex.core.services.configuration.data

import com.elberex.commonresources.data.api.Image
import java.io.Serializable

class CompanyBrandingDto(
    val useCustomBranding: Int?,
    val logoForToolbar: Image?,
    val sidebarImage: Image?
) : Serializable
