/*
 * Reads offline favorite rows from the shared favorites database, filtered by entity_type and,
 * when asked, also by a set of entity_id values.
 */
package com.elberex.core.services.favorites.database

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.EntityKey
import com.elberex.objectstore.DaoExtender
import javax.inject.Singleton

@Singleton
class FavoritesOfflineProvider : DaoExtender<EntityKey, FavoriteOfflineBean>(
    BaseApp.getApplication().assembly.getInstance(FavoritesDaoProvider::class.java),
    FavoriteOfflineBean::class.java
) {
    /**
     * Object caching is off, so each query builds new bean instances instead of returning cached
     * ones.
     */
    init {
        dao.setObjectCache(false)
    }

    fun getByType(type: String): List<FavoriteOfflineBean> {
        return dao.queryBuilder().apply {
            where().eq("entity_type", type)
        }.query();
    }

    fun getByTypeAndIds(type: String, ids: List<Int>): List<FavoriteOfflineBean> {
        return dao.queryBuilder().apply {
            where().eq("entity_type", type).and().`in`("entity_id", ids)
        }.query();
    }

}
