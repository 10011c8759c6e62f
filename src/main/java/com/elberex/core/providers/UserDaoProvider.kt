/*
 * Single app-wide database provider for the "users_storage" store at schema version 13, whose
 * getTables supplies the user and domain table classes to BaseDaoProvider.
 */
package com.elberex.core.providers

import android.content.Context
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.core.data.user.Domain
import com.elberex.core.data.user.UserTable
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserDaoProvider @Inject constructor(
    @AppContext context: Context,
) : BaseDaoProvider(
    context,
    "users_storage",
    null,
    13
) {

    override fun getTables(): Array<Class<*>> {
        return arrayOf(
            UserTable::class.java,
            Domain::class.java,
        )
    }
}
