/*
 * Orders program materials by the order of the lightweight material found under the same id in the
 * supplied map. A material missing from the map, or mapped to null, gives a null order, which
 * compareValues sorts first.
 */
package com.elberex.learningprograms.data.repository

import com.elberex.learningprograms.data.db.bean.MaterialLight
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial

import kotlin.comparisons.compareValues

class LearningSearchRepositoryGetLockedMaterialIdsLambdaInlinedSortedByClosure26x1(private val materialLightByIds: Map<Int, MaterialLight?>) :
    Comparator<LearningProgramMaterial> {
    override fun compare(first: LearningProgramMaterial, second: LearningProgramMaterial): Int =
        compareValues(
            materialLightByIds[first.id]?.order,
            materialLightByIds[second.id]?.order
        )
}
