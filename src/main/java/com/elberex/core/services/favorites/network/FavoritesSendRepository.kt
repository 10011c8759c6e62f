/*
 * Pushes locally stored favorite changes to the server and then removes them from the offline
 * store. getFromDatabase reads every stored favorite, addToNetwork posts the mapped items, and
 * addToDatabase deletes the given favorites rather than inserting them.
 */
package com.elberex.core.services.favorites.network

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.services.favorites.database.FavoritesOfflineProvider
import com.elberex.core.services.repository.SendRepository
import java.sql.SQLException

class FavoritesSendRepository : SendRepository<FavoritesNetworkModel, FavoritesSendModel, FavoritesDatabaseModel>(FavoritesNetworkToDatabaseMapper(), FavoritesDatabaseToSendDataMapper()) {
    private val favoritesProvider: FavoritesOfflineProvider = BaseApp.getApplication().assembly.getInstance(FavoritesOfflineProvider::class.java)
    private val favoritesApiService: FavoritesApiService = BaseApp.getApplication().assembly.getInstance(FavoritesApiService::class.java)

    /**
     * Failures are swallowed here, with nothing logged or rethrown.
     */
    override fun onError(error: Throwable) {}
    override suspend fun getFromDatabase(vararg args: Any?): FavoritesDatabaseModel {
        val favorites = favoritesProvider.getList()
        return FavoritesDatabaseModel(favorites)
    }

    override suspend fun addToNetwork(model: FavoritesSendModel): FavoritesNetworkModel {
        // Items are grouped by type, but each item still goes out in its own updateFavorites call
        // with its own context, so three items of two types make three calls.
        model.favorites.groupBy { it.type }.forEach {
            it.value.forEach { item ->
                favoritesApiService.updateFavorites(it.key, listOf(item), item.context)
            }

        }
        // The result holds the key of every sent item in the original order, not in grouped order.
        return FavoritesNetworkModel(model.favorites.map { EntityKey(type = it.type, id = it.id) })
    }

    @Throws(SQLException::class)
    override suspend fun addToDatabase(model: FavoritesDatabaseModel) {
        favoritesProvider.deleteListObjects(model.favorites)
    }
}
