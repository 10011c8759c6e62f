/*
 * Posts one like value for one entity, wrapped in a one-element LikePostDto list, to the endpoint
 * chosen by the entity type.
 */
package com.elberex.core.features.is_new.data

import com.elberex.core.features.is_new.data.network.EntityEventsApi
import com.elberex.core.features.is_new.data.network.LikePostDto
import com.elberex.core.toInt

class LikeEntityRepository(
    private val api: EntityEventsApi,
) {

    suspend fun sendLike(entityType: String, entityId: Int, value: Boolean) {
        // The slug equals entityType in every branch: "message" and "discover" map to themselves,
        // and any other type passes through.
        val entitySlug = when (entityType) {
            "message" -> "message"
            "discover" -> "discover"
            else -> entityType
        }
        api.sendLike(
            entitySlug,
            LikePostDto(
                likes = listOf(
                    LikePostDto.LikeEntityDto(
                        entityId,
                        value.toInt()
                    )
                )
            )
        )
    }
}
