package com.elberex.core.services.favorites.network

import com.elberex.core.app.BaseApp
import com.elberex.core.services.favorites.database.FavoritesOfflineProvider
import com.elberex.core.services.repository.Mapper

/**
 * The unsent changes that the server has now taken, so they can leave the offline store.
 */
class FavoritesNetworkToDatabaseMapper : Mapper<FavoritesNetworkModel, FavoritesDatabaseModel> {
    override fun map(from: FavoritesNetworkModel): FavoritesDatabaseModel {
        val provider = BaseApp.getApplication().assembly.getInstance(FavoritesOfflineProvider::class.java)
        return FavoritesDatabaseModel(provider.getList().filter { it.id in from.sent })
    }
}
