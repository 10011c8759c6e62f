package com.elberex.core.services.configuration.data

import com.elberex.commonresources.data.api.Image
import java.io.Serializable

/**
 * An outside sign-in service of the "integration" auth type.
 */
class OAuthServiceTypeDto(
    val type: String?,
    val buttonLabel: String?,
    val description: String?,
    val image: Image?,
    val params: Params?
) : Serializable {
    class Params(val id: Int) : Serializable
}
