package com.elberex.myteam.services.dtos.filter

/** A profile form question the people filter offers, in its form section. */
class FilterFormQuestionDto(
    val id: Int,
    val name: String?,
    val sectionId: Int?,
    val order: Int?
)
