package com.elberex.myteam.services.dtos.material_details

import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto

/** An employee's result of one test inside a learning program. */
class ProgramMaterialResponse(
    val material: ProgramMaterial,
    val statistic: ProgramMaterialStatisticDto,
    val questions: List<ProgramTestQuestion>
) {
    /** The test: its name, allowed attempts and time limit (minutes, when hasTestTime is 1). */
    class ProgramMaterial(
        val name: String,
        val attemptsCount: Int?,
        val hasTestTime: Int,
        val testTime: Int?
    )
}

/** A question of the test, matched to the user's results by id. */
class ProgramTestQuestion(
    val id: Int,
    val name: String?
)
