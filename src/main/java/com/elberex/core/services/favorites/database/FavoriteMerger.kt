/*
 * Combines online favorites with offline records. An offline record marked not favorite removes
 * the item, and a favorite one is returned in its place. Otherwise the online bean is kept.
 */
package com.elberex.core.services.favorites.database

import com.elberex.core.utils.MatchedStatisticListMerger

class FavoriteMerger : MatchedStatisticListMerger<FavoriteBean, FavoriteOfflineBean>() {

    override fun merge(online: FavoriteBean?, offline: FavoriteOfflineBean?): FavoriteBean? {
        if (offline != null && !offline.isFavorite) {
            return null
        }

        // A favorite offline record takes the place of the online one
        return offline?.takeIf { it.isFavorite } ?: online
    }

    /**
     * A matched pair resolves to the online bean unchanged.
     */
    override fun mergeElements(online: FavoriteBean, offline: FavoriteOfflineBean): FavoriteBean {
        return online
    }


}
