package com.elberex.myteam.data

import com.elberex.commonresources.data.api.ApiFile

/** An employee in the user activity report; [lastActive] is in seconds. */
class UserDto(
    val id: Int,
    val name: String,
    val image: ApiFile?,
    val lastActive: Long
)
