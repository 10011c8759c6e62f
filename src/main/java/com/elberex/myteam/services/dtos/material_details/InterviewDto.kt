package com.elberex.myteam.services.dtos.material_details

/** The survey part of a material: its number of questions. */
class InterviewDto(
    val questions: Int?
)
