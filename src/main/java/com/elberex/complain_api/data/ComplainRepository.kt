/*
 * Suspending complaint store: add one against an entity and a message, list those for an entity,
 * or clear it.
 */
package com.elberex.complain_api.data

interface ComplainRepository {

    suspend fun addComplain(
        entityType: String,
        entityId: Int,
        messageType: String,
        messageId: Int,
        complain: String
    )

    suspend fun getComplainList(
        entityType: String,
        entityId: Int
    ): List<ComplainItem>

    suspend fun clear()
}
