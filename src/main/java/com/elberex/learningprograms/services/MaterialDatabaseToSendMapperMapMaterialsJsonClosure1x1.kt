/*
 * Writes one material statistic into a JSON builder: the fixed fields first, then two optional
 * arrays. Interactions come from a map keyed by material id. User results come from the statistic
 * itself. Each array element is built by its own closure.
 */
package com.elberex.learningprograms.services

import com.elberex.core.utils.JsonObjectBuilder
import com.elberex.core.utils.json
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic

/**
 * One material statistic as POST materials/stat/update takes it, with the interactions answered
 * offline for that material and the test answers.
 */
internal class MaterialDatabaseToSendMapperMapMaterialsJsonClosure1x1(
    private val statistic: LearningProgramMaterialStatistic,
    private val interactionsStatistic: Map<Int, List<InteractionOfflineStatistic>>
) : (JsonObjectBuilder) -> Unit {

    override fun invoke(builder: JsonObjectBuilder) {
        // These ten fields are written for every statistic and copied without conversion.
        builder.to("id", statistic.id)
        builder.to("type", statistic.type)
        builder.to("status", statistic.status)
        builder.to("attempt", statistic.attempt)
        builder.to("data", statistic.data)
        builder.to("duration", statistic.duration)
        builder.to("start_time", statistic.startTime)
        builder.to("end_time", statistic.endTime)
        builder.to("percent", statistic.percent)
        builder.to("points", statistic.points)
        // The interactions key appears only when the map holds this material id. With the map {5:
        // [a, b]}, statistic 5 gets two interaction objects and statistic 6 gets no key. An entry
        // holding an empty list still writes the key.
        interactionsStatistic[statistic.id]?.let { interactions ->
            builder.to("interactions", interactions.map { json(true, MaterialDatabaseToSendMapperMapMaterialsJsonClosure1x1x1x1(it)) })
        }
        // user_results is left out when the statistic has no results. The interactions key, in
        // contrast, depends only on whether the map has an entry.
        if (statistic.results.isNotEmpty()) {
            builder.to("user_results", statistic.results.map { json(true, MaterialDatabaseToSendMapperMapMaterialsJsonClosure1x1x2x1(it)) })
        }
    }
}
