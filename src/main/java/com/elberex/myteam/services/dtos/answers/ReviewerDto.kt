/*
 * Describes the reviewer attached to a question or comment. Its type is a plain string with three
 * named constants.
 */
package com.elberex.myteam.services.dtos.answers

import com.elberex.commonresources.data.api.ApiFile

class ReviewerDto(
    val id: Int?,
    val type: String?,
    val isDeleted: Int?,
    val avatar: ApiFile?,
    val name: String?
) {
    /**
     * Values compared against the type field.
     */
    companion object {
        const val TYPE_ADMIN = "admin"
        const val TYPE_INTEGRATION = "integration"
        const val TYPE_MANAGER = "manager"
    }
}
