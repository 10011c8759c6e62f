package com.elberex.learningprograms.services

import com.elberex.core.utils.JsonObjectBuilder

/**
 * Body of POST {entity_type}/{entity_id}/add-comment: {"text", "parent_id"}; a null parent_id is
 * left out.
 */
internal class LearningProgramsApiServiceSendProgramCommentClosure2(private val message: String, private val parentId: Int?) : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        builder.to("text", message)
        parentId?.let { builder.to("parent_id", it) }
    }
}
