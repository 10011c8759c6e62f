/*
 * Builds the body that clears the new mark on the given comments.
 */
package com.elberex.learningprograms.services

import com.elberex.core.utils.JsonObjectBuilder

/**
 * Body of POST {entity_type}/{entity_id}/comments/clear-is-new: {"comments": [ids]}.
 */
internal class LearningProgramsApiServiceSendProgramCommentsIsNewClosure2(private val commentIds: List<Int>) : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        // All ids go in one array under comments, in the order of the list.
        builder.to("comments", commentIds)
    }
}
