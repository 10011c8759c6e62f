/*
 * Combines the synced favorites table and the offline table into one list. Each read queries both
 * providers with the same filter and hands the two lists to the merger. It then drops offline rows
 * whose isFavorite is false, sorts newest first by createdAt and applies an optional limit.
 * addObject writes to the offline table, while addList and setItems write to the synced table.
 */
package com.elberex.core.services.favorites.database

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.EntityKey
import javax.inject.Singleton

@Singleton
class FavoritesCompoundProvider {

    private val favorites: FavoritesProvider = BaseApp.getApplication().assembly.getInstance(FavoritesProvider::class.java)
    private val favoritesOffline: FavoritesOfflineProvider = BaseApp.getApplication().assembly.getInstance(FavoritesOfflineProvider::class.java)
    private val merger: FavoriteMerger = BaseApp.getApplication().assembly.getInstance(FavoriteMerger::class.java)

    /**
     * True when at least one merged, still-favorited entry exists for this entity's type and id.
     */
    fun isFavorite(id: EntityKey): Boolean {
        return getFavorites(id.entityType, arrayListOf(id.entityId)).firstOrNull() != null
    }

    @JvmOverloads
    fun getFavorites(type: String? = null, ids: List<Int> = emptyList(), limit: Int = -1): List<FavoriteBean> {
        // A null type returns every row and ignores ids; a type with an empty ids list returns the
        // whole type.
        val (favorites, favoritesOffline) = when (type) {
            null -> favorites.list to favoritesOffline.list
            else -> if (ids.isNotEmpty()) {
                favorites.getByTypeAndIds(type, ids) to favoritesOffline.getByTypeAndIds(type, ids)
            } else {
                favorites.getByType(type) to favoritesOffline.getByType(type)
            }
        }
        val merged = merger.mergeList(
            favorites,
            favoritesOffline
        )
        // Offline entries that were un-favorited are dropped
        return merged.filter {
            if (it is FavoriteOfflineBean) {
                it.isFavorite
            } else {
                true
            }
        }.sortedByDescending {
            it.createdAt
        }.let {
            // -1 means no limit; with limit 3 and five merged entries, the three newest are
            // returned.
            if (limit != -1) {
                it.take(limit)
            } else {
                it
            }
        }
    }

    fun getItems() = getFavorites()

    fun addObject(item: FavoriteOfflineBean) {
        favoritesOffline.addObject(item)
    }

    fun addList(items: List<FavoriteBean>) {
        favorites.addList(items)
    }

    fun setItems(type: String?, items: List<FavoriteBean>) {
        if (type == null) {
            favorites.set(items)
        } else {
            favorites.setForType(type, items)
        }
    }

    /**
     * True when the offline table holds any row, whatever its isFavorite value.
     */
    fun hasStatistic() = favoritesOffline.isNotEmpty

}
