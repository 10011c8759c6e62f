/*
 * The company's name and logo in the configuration; either may be null.
 */
package com.elberex.core.services.configuration.data

import com.elberex.commonresources.data.api.Image
import java.io.Serializable

class ConfigurationCompanyBean(
    val name: String?,
    val logo: Image?
) : Serializable
