package com.elberex.core.services.favorites.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A favorite changed on the device and not yet sent: added when isFavorite, else removed.
 */
@DatabaseTable
class FavoriteOfflineBean : FavoriteBean() {
    @DatabaseField
    var isFavorite: Boolean = true
}
