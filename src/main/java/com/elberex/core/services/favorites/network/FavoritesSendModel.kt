/*
 * Holds the favorites payload for the server: a list of items, each of which may carry a context
 * naming the entity it belongs to.
 */
package com.elberex.core.services.favorites.network

class FavoritesSendModel(val favorites: List<SendItem>) {
    class SendItem(val type: String,
                   val id: Int,
                   val isFavorite: Boolean,
                   val createdAt: Int,
                   val context: ContextItem?)

    /**
     * TypeTrack is the entity type the mapper writes for learning track contexts.
     */
    class ContextItem(val entityId: Int, val entityType: String, val entityName: String) {
        companion object {
            const val TypeTrack = "learning_track"
        }
    }
}
