/*
 * Holds seven nullable string group fields, compared by value as a data class.
 */
package com.elberex.common.features.configuration.configuration.data.network.settings

data class GroupsDto(
    val assignment: String?,
    val city: String?,
    val department: String?,
    val position: String?,
    val region: String?,
    val role: String?,
    val team: String?,
)
