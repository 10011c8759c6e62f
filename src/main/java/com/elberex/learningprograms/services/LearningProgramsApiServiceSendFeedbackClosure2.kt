/*
 * Builds the feedback request body, turning each FeedbackLightDto into its own JSON object inside
 * one array.
 */
package com.elberex.learningprograms.services

import com.elberex.core.utils.JsonObjectBuilder
import com.elberex.core.utils.json
import com.elberex.learningprograms.data.api.response.FeedbackLightDto

/**
 * Body of POST learning-programs/feedback: {"feedback": [{learning_program_id, mark, comment,
 * user_id}]}.
 */
internal class LearningProgramsApiServiceSendFeedbackClosure2(private val feedback: List<FeedbackLightDto>) : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        // The array keeps the order of the feedback list. Fields map to fixed snake_case keys, so
        // renaming a DTO property does not change the wire name.
        builder.to("feedback", feedback.map {
            json {
                to("learning_program_id", it.learningProgramId)
                to("mark", it.mark)
                to("comment", it.comment)
                to("user_id", it.userId)
            }
        })
    }
}
