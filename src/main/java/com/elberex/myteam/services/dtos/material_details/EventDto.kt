package com.elberex.myteam.services.dtos.material_details

/** The event part of a material: its start (seconds; 0 when unknown). */
class EventDto(
    val startDate: Long
)
