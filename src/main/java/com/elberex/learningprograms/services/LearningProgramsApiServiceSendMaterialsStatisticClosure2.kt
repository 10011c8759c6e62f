/*
 * Wraps statistic objects that are already built into the request body.
 */
package com.elberex.learningprograms.services

import com.elberex.core.utils.JsonObjectBuilder
import com.google.gson.JsonObject

/**
 * Body of POST materials/stat/update: {"materials": [statistics]}.
 */
internal class LearningProgramsApiServiceSendMaterialsStatisticClosure2(private val materials: List<JsonObject>) : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        // The JsonObjects are inserted unchanged, so their content is decided wherever they were
        // built.
        builder.to("materials", materials)
    }
}
