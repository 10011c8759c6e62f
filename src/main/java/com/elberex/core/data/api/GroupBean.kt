package com.elberex.core.data.api

import java.io.Serializable

/**
 * A group with its nested child group, if any.
 */
class GroupBean(
    val id: Int,
    val name: String?,
    val child: GroupBean?
) : Serializable {
    /**
     * The deepest group of the chain; a group without a child is its own last group.
     */
    val lastGroup: GroupBean
        get() = child?.lastGroup ?: this
}
