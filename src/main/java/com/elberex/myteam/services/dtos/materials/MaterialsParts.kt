package com.elberex.myteam.services.dtos.materials

/** The survey part of a materials-list item. */
class MaterialsInterview(
    val questions: Int?
)

/** The test part of a materials-list item. */
class MaterialsTestDto(
    val scores: Int?,
    val timeLimit: Int?,
    val turnsCount: Int?
)

/** The event part of a materials-list item. */
class MaterialDetailsEvent(
    val startDate: Long?
)
