/*
 * Coordinates favorites between the remote API, a local compound database and a send repository,
 * all resolved from the application assembly when the service is built. Reads and favorite checks
 * go to the database only. fetch replaces the stored items of one type with the server list.
 * updateFavorite writes a change locally first, then asks the repository to send, and refetches
 * that entity type once the send succeeds.
 */
package com.elberex.core.services.favorites

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.services.favorites.database.FavoriteBean
import com.elberex.core.services.favorites.database.FavoriteOfflineBean
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.core.services.favorites.network.FavoritesApiService
import com.elberex.core.services.favorites.network.FavoritesDatabaseModel
import com.elberex.core.services.favorites.network.FavoritesSendRepository
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Singleton

@Singleton
class FavoritesService {

    private val api = BaseApp.application.assembly.getInstance(FavoritesApiService::class.java)
    private val database = BaseApp.application.assembly.getInstance(FavoritesCompoundProvider::class.java)
    private val repository = BaseApp.application.assembly.getInstance(FavoritesSendRepository::class.java)
    private val store = BaseApp.application.assembly.getInstance(KeyValueStore::class.java)

    /**
     * A null type is passed unchanged to both the API call and setItems.
     */
    suspend fun fetch(type: String? = null) {
        val result = api.getFavorites(type)
        val list = result.success?.favorites?.map { FavoriteBean(it) }
        // A missing success body leaves the database untouched. An empty favorites list still
        // reaches setItems as an empty list.
        if (list != null) {
            database.setItems(type, list)
        }
    }

    suspend fun getFavorites(limit: Int = -1): List<FavoriteBean> {
        return database.getFavorites(limit = limit)
    }

    /**
     * The local write comes before the send, so the change is stored even if the send never
     * succeeds.
     */
    suspend fun updateFavorite(item: FavoriteOfflineBean) {
        database.addObject(item)

        // Refresh favorites of this entity type once the change has been sent
        repository.sendData(
            EmitBuilder<FavoritesDatabaseModel>()
                .onSuccess { _, _ -> fetch(item.id.entityType) }
                .build()
        )
    }

    /**
     * The key is built type first, then id, the same order the builder functions use.
     */
    fun isFavorite(id: Int, type: String): Boolean {
        return database.isFavorite(EntityKey(type, id))
    }

    fun addList(items: List<FavoriteBean>) {
        database.addList(items)
    }

}
