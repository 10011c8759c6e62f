/*
 * Orders FavoriteBean values newest first by createdAt. For example, createdAt 5 against 3 gives
 * compareValues(3, 5) < 0, so the newer bean comes first.
 */
package com.elberex.profile.screens.favorites

import com.elberex.core.services.favorites.database.FavoriteBean
import kotlin.comparisons.compareValues

class FavoriteMaterialsListInteractorGetFavoritesInlinedSortedByDescendingClosure : Comparator<FavoriteBean> {
    override fun compare(a: FavoriteBean, b: FavoriteBean): Int {
        return compareValues(b.createdAt, a.createdAt)
    }
}
