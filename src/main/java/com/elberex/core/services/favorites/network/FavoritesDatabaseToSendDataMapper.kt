/*
 * Turns the stored favorites into the payload sent to the server, with one send item per favorite
 * that takes its type and id from the item's key and keeps its flag and creation time.
 */
package com.elberex.core.services.favorites.network

import com.elberex.core.services.repository.Mapper

class FavoritesDatabaseToSendDataMapper : Mapper<FavoritesDatabaseModel, FavoritesSendModel> {
    override fun map(from: FavoritesDatabaseModel): FavoritesSendModel {
        return FavoritesSendModel(from.favorites.map {
            // A context is attached only when contextEntityId is not 0, and a learning_track
            // entity type is written through the TypeTrack constant.
            FavoritesSendModel.SendItem(
                type = it.id.entityType,
                id = it.id.entityId,
                isFavorite = it.isFavorite,
                createdAt = it.createdAt,
                context = if (it.contextEntityId == 0) null else FavoritesSendModel.ContextItem(
                    entityId = it.contextEntityId!!,
                    entityType = if (it.contextEntityType == "learning_track") FavoritesSendModel.ContextItem.TypeTrack else it.contextEntityType,
                    entityName = it.contextEntityName
                )
            )
        })
    }
}
