package com.elberex.myteam.services.dtos.filter

/** The filter as the server saved it. */
class SaveUserFilterDto(
    val filter: UserFilterDto
)
