/*
 * Request body for sendLike, holding pairs of an entity id and a like value; the companion holds
 * the entity_type path values.
 */
package com.elberex.core.features.is_new.data.network

class LikePostDto(
    val likes: List<LikeEntityDto>
) {
    class LikeEntityDto(
        val id: Int,
        val like: Int
    )

    companion object {
        const val Discover = "discover"
        const val Message = "message"
    }
}
