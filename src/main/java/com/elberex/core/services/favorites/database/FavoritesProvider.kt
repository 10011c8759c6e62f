/*
 * Reads and rewrites synced favorite rows in the shared favorites database, using the same
 * entity_type and entity_id filters as the offline provider.
 */
package com.elberex.core.services.favorites.database

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.EntityKey
import com.elberex.objectstore.DaoExtender
import javax.inject.Singleton

@Singleton
class FavoritesProvider : DaoExtender<EntityKey, FavoriteBean>(
    BaseApp.getApplication().assembly.getInstance(FavoritesDaoProvider::class.java),
    FavoriteBean::class.java
) {
    init {
        dao.setObjectCache(false)
    }

    fun getByType(type: String): List<FavoriteBean> {
        return dao.queryBuilder().apply {
            where().eq("entity_type", type)
        }.query();
    }

    fun getByTypeAndIds(type: String, ids: List<Int>): List<FavoriteBean> {
        return dao.queryBuilder().apply {
            where().eq("entity_type", type).and().`in`("entity_id", ids)
        }.query();
    }

    fun setForType(type: String, favorites: List<FavoriteBean>) {
        // The delete of the type's old rows and the re-inserts run inside one batch call; without
        // the delete, rows missing from the new list would stay.
        dao.callBatchTasks {
            val deleteBuilder = dao.deleteBuilder()
            deleteBuilder.where().eq("entity_type", type)
            deleteBuilder.delete()
            for (item in favorites) {
                // A row that fails to save is logged and skipped, so the remaining items are still
                // written.
                try {
                    dao.createOrUpdate(item)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun getList(limit: Int): List<FavoriteBean> {
        // -1 returns every row; any other value caps the query at that many rows, in the order the
        // database returns them.
        return if (limit == -1) {
            list
        } else {
            dao.queryBuilder().limit(limit.toLong()).query()
        }
    }

}
