/*
 * Holds the profile of a question's user. Every field except avatar is non-null.
 */
package com.elberex.myteam.services.dtos.answers

import com.elberex.commonresources.data.api.ApiFile

class UserDto(
    val id: Int,
    val avatar: ApiFile?,
    val login: String,
    val phone: String,
    val email: String,
    val lastActive: Long,
    val companyId: Int,
    val firstName: String,
    val lastName: String
) {
}
