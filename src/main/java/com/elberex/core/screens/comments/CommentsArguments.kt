package com.elberex.core.screens.comments

import com.elberex.screens.ScreenArguments

class CommentsArguments(
    val entityType: String,
    val entityId: Int,
    val commentId: Int? = null
) : ScreenArguments {

    /**
     * Equality uses entityId only while hashCode also mixes in commentId.
     */
    override fun equals(other: Any?) = other is CommentsArguments && other.entityId == entityId

    override fun hashCode(): Int {
        var result = entityId
        // A null commentId contributes 0 to the hash.
        result = 31 * result + (commentId ?: 0)
        return result
    }

}
