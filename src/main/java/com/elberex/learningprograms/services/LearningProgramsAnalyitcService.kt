package com.elberex.learningprograms.services

import com.elberex.learningprograms.services.LearningProgramsAnalyitcService.AnalyticData

/**
 * Merges onto existing data, and a null receiver starts from an empty map; on a duplicate key the
 * pair passed here wins. A pair with a null value is left out.
 */
internal fun AnalyticData?.with(vararg pair: Pair<String, Any?>) =
    AnalyticData(this?.data.orEmpty() + pair.mapNotNull { (key, value) -> value?.let { key to it } })
