/*
 * Holds material statistics as network DTOs, together with failed material ids and longread page
 * statistics.
 */
package com.elberex.learningprograms.services

import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic

internal class MaterialNetworkModel(
    val materialsStatistic: List<ProgramMaterialStatisticDto>,
    val failedMaterialIds: List<Int>,
    val longreadPagesStatistic: List<LongreadPageStatistic>
)
