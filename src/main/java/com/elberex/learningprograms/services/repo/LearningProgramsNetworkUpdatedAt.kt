package com.elberex.learningprograms.services.repo

import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.learningprograms.data.api.response.LongreadPageStatisticUpdatedAtDto
import com.elberex.learningprograms.data.api.response.LongreadPageUpdateDto

/**
 * When each program, material, statistic and long read page was last changed on the server.
 */
class LearningProgramsNetworkUpdatedAt(
    val programs: List<UpdatedAtDto>,
    val programsStatistics: List<UpdatedAtDto>,
    val materials: List<UpdatedAtDto>,
    val materialsStatistics: List<UpdatedAtDto>,
    val longreadPagesStatistics: List<LongreadPageStatisticUpdatedAtDto>,
    val longreadPagesFiles: List<LongreadPageUpdateDto>
)
