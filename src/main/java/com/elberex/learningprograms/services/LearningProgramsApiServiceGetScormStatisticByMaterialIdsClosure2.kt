/*
 * Fills the request body for the SCORM statistics of several materials.
 */
package com.elberex.learningprograms.services

import com.elberex.core.utils.JsonObjectBuilder

/**
 * Body of POST materials/scorm/list: {"materials": [ids]}.
 */
internal class LearningProgramsApiServiceGetScormStatisticByMaterialIdsClosure2(private val ids: List<Int>) : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        // The whole id list goes under the single key materials.
        builder.to("materials", ids)
    }
}
