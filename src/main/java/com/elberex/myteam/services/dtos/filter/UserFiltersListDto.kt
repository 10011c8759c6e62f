package com.elberex.myteam.services.dtos.filter

/** The manager's saved filters of one name. */
class UserFiltersListDto(
    val items: List<UserFilterDto>
)
