/*
 * Writes a "feedback" JSON object into the given builder, holding the mark and comment captured at
 * construction, in that order.
 */
package com.elberex.learningprograms.services

import com.elberex.core.utils.JsonObjectBuilder
import com.elberex.core.utils.json

internal class LearningProgramsApiServiceSendReviewClosure2(private val mark: Int, private val comment: String) : (JsonObjectBuilder) -> Unit {

    override fun invoke(builder: JsonObjectBuilder) {
        builder.to("feedback", json {
            to("mark", mark)
            to("comment", comment)
        })
    }
}
