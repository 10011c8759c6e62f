package com.elberex.core.data.beans

import java.io.Serializable

/**
 * Names one entity of the server: its type and its id within that type (an absent type is
 * the empty one).
 */
class EntityKey(type: String?, id: Int) : Serializable {
    val entityType: String = type.orEmpty()
    val entityId: Int = id

    override fun equals(other: Any?): Boolean =
        other is EntityKey && other.entityType == entityType && other.entityId == entityId

    override fun hashCode(): Int = 31 * entityType.hashCode() + entityId

    override fun toString(): String = "$entityType $entityId"
}
