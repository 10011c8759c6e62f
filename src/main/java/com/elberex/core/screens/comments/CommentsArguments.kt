package com.elberex.core.screens.comments

import com.elberex.screens.ScreenArguments

class CommentsArguments(
    val entityType: String,
    val entityId: Int,
    val commentId: Int? = null
) : ScreenArguments {

    /**
     * Equality and hashCode both use entityId only.
     */
    override fun equals(other: Any?) = other is CommentsArguments && other.entityId == entityId

    override fun hashCode(): Int {
        // commentId is not part of equality, so it stays out of the hash.
        return entityId
    }

}
