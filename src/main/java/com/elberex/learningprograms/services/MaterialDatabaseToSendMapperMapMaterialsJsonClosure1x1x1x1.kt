/*
 * Writes one stored interaction into a JSON builder: always its id, then one field chosen by the
 * interaction's type.
 */
package com.elberex.learningprograms.services

import com.elberex.core.utils.JsonObjectBuilder
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic

internal class MaterialDatabaseToSendMapperMapMaterialsJsonClosure1x1x1x1(private val interaction: InteractionOfflineStatistic) : (JsonObjectBuilder) -> Unit {

    override fun invoke(builder: JsonObjectBuilder) {
        builder.to("id", interaction.id)
        // select_sequence sends answer ids and dnd the answers as stored. select_image and mcq
        // send only ids of answers whose correct flag equals the string "1". video sends its
        // duration, and any other type writes only the id.
        when (interaction.type) {
            "select_sequence" -> {
                builder.to("user_answers", interaction.answers.map { it.id })
            }

            "dnd" -> {
                builder.to("user_answers", interaction.answers)
            }

            "select_image",
            "mcq" -> {
                val correct = interaction.answers.filter { it.correct == "1" }
                builder.to("user_answers", correct.map { it.id })
            }

            "video" -> {
                builder.to("duration", interaction.duration)
            }
        }
    }
}
