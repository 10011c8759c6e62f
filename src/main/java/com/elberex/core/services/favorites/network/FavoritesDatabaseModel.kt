package com.elberex.core.services.favorites.network

import com.elberex.core.services.favorites.database.FavoriteOfflineBean

/**
 * The unsent favorite changes.
 */
class FavoritesDatabaseModel(val favorites: List<FavoriteOfflineBean>)
