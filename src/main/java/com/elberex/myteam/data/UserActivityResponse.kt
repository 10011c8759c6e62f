package com.elberex.myteam.data

/** The user activity report: who of the team was active lately and who was not. */
class UserActivityResponse(
    val activeUsers: List<UserDto>?,
    val notActiveUsers: List<UserDto>?
)
