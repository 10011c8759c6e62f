package com.elberex.core.services.favorites.network

import com.elberex.core.data.beans.EntityKey

/**
 * The favorite changes the server has taken.
 */
class FavoritesNetworkModel(val sent: List<EntityKey>)
