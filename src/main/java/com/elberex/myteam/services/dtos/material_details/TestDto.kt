package com.elberex.myteam.services.dtos.material_details

/** The test part of a material: its points, time limit (seconds) and allowed attempts. */
class TestDto(
    val scores: Int,
    val timeLimit: Int,
    val turnsCount: Int
)
