package com.elberex.myteam.services.dtos.material_details

import com.elberex.learningprograms.data.api.response.LearningProgramDto
import com.elberex.learningprograms.data.api.response.MaterialDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto

/** An employee's progress in a learning program: the program, its materials and their statistics. */
class ProgramDetailsResponse(
    val learningProgram: LearningProgramDto,
    val materials: List<MaterialDto>,
    val statistic: ProgramStatistic
) {
    class ProgramStatistic(
        val materials: List<ProgramMaterialStatisticDto>
    )
}
