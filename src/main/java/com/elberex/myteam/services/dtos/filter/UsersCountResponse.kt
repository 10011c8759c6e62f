package com.elberex.myteam.services.dtos.filter

/** How many of the team the people filter's choices match. */
class UsersCountResponse(
    val usersCount: Int?
)
