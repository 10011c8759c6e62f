package com.elberex.core.services.configuration.data

import java.io.Serializable

/**
 * The company's names for the levels of its group structure.
 */
class ConfigurationGroupsBean(
    val assignment: String?,
    val city: String?,
    val department: String?,
    val position: String?,
    val region: String?,
    val role: String?,
    val team: String?
) : Serializable
