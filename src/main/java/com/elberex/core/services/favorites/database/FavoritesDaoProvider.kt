/*
 * Opens the database named "favorites" at schema version 11, with the synced and offline favorite
 * bean classes as its tables, which both favorite providers share.
 */
package com.elberex.core.services.favorites.database

import android.content.Context
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FavoritesDaoProvider @Inject constructor(
    @AppContext context: Context
) : BaseDaoProvider(context, "favorites", null, 11) {

    override fun getTables(): Array<Class<*>> {
        return arrayOf(
            FavoriteBean::class.java,
            FavoriteOfflineBean::class.java
        )
    }

}
